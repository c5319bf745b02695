/*
 * Shows the user's stored name, email and contact from the default SharedPreferences in three
 * EditText fields. On Save, it writes the edited values back under the same keys and opens
 * SecondActivity. onCreateView does all the work: it inflates the layout, fills the fields from
 * the preferences and registers the click listener, which relies on sh being set earlier in that
 * same call.
 */
package com.jalvovik.formapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Fragment for editing the user's name, email and contact stored in the
 * default shared preferences.
 */
public class EditUserFragment extends Fragment {
    EditText tvname,tvemail,tvcontact;
    SharedPreferences sh;
    SharedPreferences.Editor editor;
    /**
     * These start as a single space, the same default used when a preference key is missing, so an
     * unset value shows as a space in its field.
     */
    String ename=" ",eemail=" ",contact=" ";
    Button save;
    View root;
    private OnFragmentInteractionListener mListener;

    public EditUserFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment EditUserFragment.
     */
    public static EditUserFragment newInstance(String param1, String param2) {
        EditUserFragment fragment = new EditUserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_edit_user, container, false);
        save = (Button) root.findViewById(R.id.save);
        tvname = (EditText) root.findViewById(R.id.name);
        tvemail = (EditText) root.findViewById(R.id.email);
        tvcontact = (EditText) root.findViewById(R.id.contact);

        // The keys username, email and contact are read here and written in the Save handler
        // below; they must match for an edit to appear next time.
        sh = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ename = sh.getString("username", " ");
        Log.i("ename:", "" + ename);
        eemail = sh.getString("email", " ");
        contact = sh.getString("contact", " ");

        tvname.setText(ename);
        tvemail.setText(eemail);
        tvcontact.setText(contact);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local contact hides the field of the same name, so the field keeps the
                // value loaded when the view was created.
                String name=tvname.getText().toString();
                String email=tvemail.getText().toString();
                String contact =tvcontact.getText().toString();
                editor = sh.edit();
                editor.putString("username",name);
                editor.putString("email",email);
                editor.putString("contact",contact);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so the activity started next already sees the new values.
                editor.apply();
                // SecondActivity is started on top of the current activity, which this handler
                // does not finish.
                Intent intent=new Intent(getActivity(),SecondActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
