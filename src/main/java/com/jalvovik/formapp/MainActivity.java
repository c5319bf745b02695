/*
 * Collects a registration form and, once it passes, keeps the name, email and contact in default
 * shared preferences before moving on to SecondActivity. onCreate binds the views, gives the
 * country spinner its list, builds both dialogs once and sets four listeners. The spinners form a
 * cascade: the country listener fills and shows the state spinner, and the state listener shows
 * the city spinner. Submit runs getValues(), the validators and showError() in that order. Only
 * the success dialog's OK button reaches save(), which ends this screen.
 */
package com.jalvovik.formapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Registration form. Submit reads every field, validates it, and marks invalid inputs. It then
 * opens the failure dialog when a check fails or no gender is checked, else the confirmation
 * dialog, whose OK button runs save().
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Opened and closed only inside save(); no other method in this class touches the database.
     */
    private DbHelp dbhelp;
    EditText etName, etDate, etEmail, etadd1, etadd2, etContact;
    Spinner spCountry, spState, spCity;
    RadioButton rbMale, rbFemale;
    /**
     * getValues() copies the text values from the views on each Submit. Country, State and City
     * are set by the spinner listeners instead, so they always hold the last selection.
     */
    String name, gender, doB, add1, add2, Country, State, City, email, contact;
    Button btSubmit;
    /**
     * Default preferences: read for "username" at startup and written by save() with the submitted
     * values.
     */
    SharedPreferences sh;
    /**
     * Each isValid flag holds the result of the latest Submit and is read by showError() and by
     * the dialog choice.
     */
    boolean isValidName, isValiddoB, isValidadd1, isValidadd2, isValidcontact, isValidemail, isCountryChanged = false;
    ArrayAdapter adapter, StateAdapter, CityAdapter;
    String user, mark;
    /**
     * Set true by the spinner listeners and never reset here. Submit only logs them, so they play
     * no part in choosing a dialog.
     */
    boolean isCountrySelected, isStateSelected, isCitySelected;
    RadioGroup rg;
    /**
     * getGender() recomputes this on every Submit. It is the one check that is not about text, and
     * the success dialog needs it.
     */
    boolean isGenderChecked = false;
    /**
     * Both dialogs are built once in onCreate and reused for every Submit.
     */
    MaterialDialog successDialog;
    MaterialDialog failureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbhelp = new DbHelp(this);
        sh = PreferenceManager.getDefaultSharedPreferences(this);

        rg = (RadioGroup) findViewById(R.id.rg);
        rbMale = (RadioButton) findViewById(R.id.rbmale);
        rbFemale = (RadioButton) findViewById(R.id.rbfemale);
        etName = (EditText) findViewById(R.id.etName);
        etDate = (EditText) findViewById(R.id.etDate);
        etadd1 = (EditText) findViewById(R.id.etadd1);
        etadd2 = (EditText) findViewById(R.id.etadd2);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        spState = (Spinner) findViewById(R.id.spState);
        spCity = (Spinner) findViewById(R.id.spCity);
        btSubmit = (Button) findViewById(R.id.btSubmit);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etContact = (EditText) findViewById(R.id.etContact);

        // Hidden until the cascade shows them. The state spinner appears only for a country with a
        // state list, and the city spinner once a state is picked.
        spState.setVisibility(View.INVISIBLE);
        spCity.setVisibility(View.INVISIBLE);
        // Falls back to "default" when save() has not yet stored a user.
        user = (sh.getString("username", "default"));

        adapter = ArrayAdapter.createFromResource(this, R.array.country_arrays, android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adapter);

        successDialog = new MaterialDialog(this)
                .setTitle("Congrats!")
                .setMessage("Registration Successful! Saving your data..")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is closed before save(), because save() ends this screen and
                        // opens SecondActivity.
                        successDialog.dismiss();
                        save();
                    }
                });
        failureDialog = new MaterialDialog(this)
                .setTitle("Sorry!")
                .setMessage("Registration Failed! Please fill all the fields..")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failureDialog.dismiss();
                    }
                });
        spCountry.setOnItemSelectedListener(new
                                                    AdapterView.OnItemSelectedListener() {
                                                        public void onItemSelected(
                                                                AdapterView<?> adapterView, View view,
                                                                int i, long l) {
                                                            // The selected row is cast to TextView, which holds
                                                            // for the simple_spinner_dropdown_item layout used
                                                            // by the adapters. Its text becomes Country and
                                                            // decides which state list is loaded.
                                                            TextView tv = (TextView) view;
                                                            Country = tv.getText().toString();
                                                            isCountrySelected = true;
                                                            setStateAdapter(Country);
                                                        }

                                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                                        }
                                                    });
        spState.setOnItemSelectedListener(new
                                                  AdapterView.OnItemSelectedListener() {
                                                      public void onItemSelected(
                                                              AdapterView<?> adapterView, View view,
                                                              int i, long l) {
                                                          // Each state choice calls setCityAdapter(), which
                                                          // shows the city spinner even when it loads no new
                                                          // list.
                                                          TextView tv = (TextView) view;
                                                          State = tv.getText().toString();
                                                          isStateSelected = true;
                                                          setCityAdapter(State);
                                                      }

                                                      public void onNothingSelected(AdapterView<?> adapterView) {
                                                      }
                                                  });
        spCity.setOnItemSelectedListener(new
                                                 AdapterView.OnItemSelectedListener() {
                                                     public void onItemSelected(
                                                             AdapterView<?> adapterView, View view,
                                                             int i, long l) {
                                                         TextView tv = (TextView) view;
                                                         // The city choice ends the cascade. It is stored in
                                                         // City, but save() does not keep it.
                                                         isCitySelected = true;
                                                         City = tv.getText().toString();
                                                     }

                                                     public void onNothingSelected(AdapterView<?> adapterView) {
                                                     }
                                                 });

        btSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getValues() must run first: the validators read the strings it fills, and the
                // getGender() call inside it sets isGenderChecked for the test below.
                getValues();
                isValidName = validateName(name);
                isValiddoB = validatedoB(doB);
                isValidemail = validateEmail(email);
                isValidadd1 = validateAddress(add1);
                isValidadd2 = validateAddress(add2);
                isValidcontact = validateNumber(contact);
                showError();

                Log.i("formapp", "isValidName " + isValidName);
                Log.i("formapp", "isValiddoB " + isValiddoB);
                Log.i("formapp", "isValidadd1 " + isValidadd1);
                Log.i("formapp", "isValidadd2 " + isValidadd2);
                Log.i("formapp", "isValidemail " + isValidemail);
                Log.i("formapp", "isValidcontact " + isValidcontact);

                Log.i("formapp", "isCitySelected " + isCitySelected);
                Log.i("formapp", "isCountrySelected " + isCountrySelected);
                Log.i("formapp", "isStateSelected " + isStateSelected);

                // Only the six text checks and the gender flag count here; the spinner flags above
                // are logged but not tested. Example: every text field valid but no gender checked
                // leads to the failure dialog.
                if (isValidName && isValiddoB && isValidadd1 && isValidadd2 && isValidemail && isValidcontact && isGenderChecked) {
                    successDialog.show();
                } else {
                    failureDialog.show();
                }

            }
        });
    }

    /**
     * Opens and then closes the database. A failed open shows a snackbar, but the rest of the
     * method still runs, including close(). Keeps the user under "username", "email" and
     * "contact", then opens the home screen.
     */
    public void save() {
        boolean flag = true;
        try {
            dbhelp.open();
        } catch (Exception e) {
            flag = false;
        } finally {
            if (!flag) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }

        mark = "false";
        dbhelp.close();
        // commit() writes synchronously, so the values are stored before SecondActivity starts.
        // Gender, date of birth, addresses and the spinner choices are not kept.
        sh.edit().putString("username", name).putString("email", email).putString("contact", contact).commit();
        // finish() removes this form, so going back from the next screen does not return to it.
        finish();
        startActivity(new Intent(getBaseContext(), SecondActivity.class));

    }


    /**
     * Only "India" loads a state list. Any other country hides the state and city spinners again.
     */
    private void setStateAdapter(String Country) {
        // An exact, case-sensitive match on the spinner text.
        if (Country.equals("India")) {
            StateAdapter = ArrayAdapter.createFromResource(this, R.array.India, android.R.layout.simple_spinner_dropdown_item);
            spState.setAdapter(StateAdapter);
            spState.setVisibility(View.VISIBLE);
        } else {
            spState.setVisibility(View.INVISIBLE);
            spCity.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the city spinner for any state but loads a list only for "Kerala". For any other state
     * the spinner keeps the adapter it already had, or none.
     */
    private void setCityAdapter(String state) {
        spCity.setVisibility(View.VISIBLE);

        if (state.equals("Kerala")) {
            CityAdapter = ArrayAdapter.createFromResource(this, R.array.Kerala, android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(CityAdapter);
        }
    }

    /**
     * Sets an error only on fields whose flag from the latest Submit is false. It never clears
     * one, so it must run after the validators.
     */
    public void showError() {
        if (!isValidName) {

            etName.setError("Invalid Name");
        }
        if (!isValiddoB) {
            etDate.setError("Invalid format");
        }
        if (!isValidadd1) {

            etadd1.setError("Invalid address");
        }
        if (!isValidadd2) {
            etadd2.setError("Invalid address");
        }
        if (!isValidemail) {

            etEmail.setError("Invalid email");
        }
        if (!isValidcontact) {
            etContact.setError("Invalid Contact");
        }
    }

    /**
     * Reads all six text fields as raw strings without trimming, so a value of only spaces is not
     * empty for the checks.
     */
    public void getValues() {
        name = etName.getText().toString();
        doB = etDate.getText().toString();
        add1 = etadd1.getText().toString();
        add2 = etadd2.getText().toString();
        email = etEmail.getText().toString();
        contact = etContact.getText().toString();
        getGender();
    }

    /**
     * Each validator rejects an empty or null string itself before calling RegisterMethods, so the
     * RegisterMethods check only sees non-empty text.
     */
    public boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && RegisterMethods.isValidMailId(email);
    }

    /**
     * Addresses have no format rule: any non-empty text passes, so " " is accepted.
     */
    public boolean validateAddress(String add) {
        return !TextUtils.isEmpty(add);
    }

    public boolean validateName(String name) {
        return !TextUtils.isEmpty(name) && RegisterMethods.isValidName(name);
    }

    public boolean validateNumber(String num) {
        return !TextUtils.isEmpty(num) && RegisterMethods.isValidNumber(num);
    }

    public boolean validatedoB(String doB) {
        return !TextUtils.isEmpty(doB) && RegisterMethods.isValidDob(doB);
    }


    /**
     * With nothing checked, getCheckedRadioButtonId() returns -1 and matches neither case, so
     * gender keeps its old value. The check below then clears isGenderChecked, which would
     * otherwise stay true from an earlier Submit.
     */
    public void getGender() {
        switch (rg.getCheckedRadioButtonId()) {
            case R.id.rbmale:
                gender = "Male";
                isGenderChecked = true;
                break;
            case R.id.rbfemale:
                gender = "Female";
                isGenderChecked = true;
                break;
        }
        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            isGenderChecked = false;
        }
    }

}
