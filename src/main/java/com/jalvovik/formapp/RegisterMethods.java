/*
 * Static checks for form input strings, each scanning characters and setting an int flag to 1 on
 * failure before returning a boolean. isValidDob and getYear repeat the same dd/mm/yyyy structure
 * test. getYear also writes the shared static yearflag, which callers read after the call.
 */
package com.jalvovik.formapp;

// Validation helpers for user input
public class RegisterMethods {
    // set by getYear: 1 when the year is after 2000, else 0
    public static int yearflag=0;

    /**
     * Accepts only non-empty strings of lowercase a to z: "ram" passes, "Ram" and "" fail. A null
     * argument throws NullPointerException at toCharArray.
     */
    public static boolean isValidName(String name)
    {
        char []name_val = name.toCharArray();
        int k=name.length(),flag=0;
        if(k!=0)
        {
        for (int i=0;i<name_val.length;i++)
        {
            if(name_val[i]<'a' || name_val[i]>'z') //rejecting every character but 'a' to 'z' (uppercase, digits, space, punctuation)
            {
                flag=1;
            }
        }
        }
        else
            flag=1;
        if(flag==1)
            return false;
        else
            return true;

    }

    /**
     * An empty string passes because the loop never runs, and "-5" fails on the minus sign.
     */
    public static boolean isValidNumber(String name)
    {
        char []number_val = name.toCharArray();
        int flag=0;
        for (int i=0;i<number_val.length;i++)
        {
            if (number_val[i]<'0' || number_val[i]>'9') //rejecting everything except the digits 0-9
                flag=1;
        }
        if(flag==1)
            return false;
        else
            return true;

    }

    /**
     * Needs exactly ten characters with slashes at indexes 2 and 5, digits elsewhere, day 1 to 31
     * and month 1 to 12. "05/13/1999" fails on month 13, and "5/1/1999" fails the length test.
     */
    public static boolean isValidDob(String Dob) //should be of format dd/mm/yyyy
    {
        int flag=0;
        //converting dob into character array for testing
        char []dob = Dob.toCharArray();
        if(dob.length !=10)
            flag=1;
        else
        {
            // Only reached after the length test, so both indexes are within bounds.
            if(Dob.charAt(2) == '/' && Dob.charAt(5)== '/')
            {
                flag=0;
            }
            else
            {
                flag=1;
            }
            if(flag==0)
            {
                String date = Dob.substring(0,2);
                String month = Dob.substring(3,5);
                String year = Dob.substring(6,10);
                if(isValidNumber(date) && isValidNumber(month) && isValidNumber(year))
                {
                    flag=0;
                }
                else
                {
                    flag=1;
                }
                //converting date and month to numbers
                if(flag==0)
                {
                    // Each part has passed isValidNumber and is exactly two characters, so
                    // parseInt cannot throw here.
                    int datenum = Integer.parseInt(date);
                    int monthnum = Integer.parseInt(month);
                    if (datenum>0&&datenum<=31&&monthnum>0&&monthnum<13)
                    {
                        flag=0;
                    }
                    else
                    {
                        flag=1;
                    }
                }
            }
        }

        if(flag==1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns 0 when the structure test fails. "15/08/2005" returns 2005 with yearflag 1, while
     * "01/01/2000" returns 2000 with yearflag 0 because the test is strictly greater than 2000.
     */
    public static  int getYear(String Dob)
    {
        // Cleared first so a value from an earlier call does not carry over.
        yearflag=0;
        int flag=0;
        int yearnum=0;
        char []dob = Dob.toCharArray();
        if(dob.length !=10)
            flag=1;
        else
        {
            if(Dob.charAt(2) == '/' && Dob.charAt(5)== '/')
            {
                flag=0;
            }
            else
            {
                flag=1;
            }
            if(flag==0)
            {
                String date = Dob.substring(0,2);
                String month = Dob.substring(3,5);
                String year = Dob.substring(6,10);
                if(isValidNumber(date) && isValidNumber(month) && isValidNumber(year))
                {
                    flag=0;
                }
                else
                {
                    flag=1;
                }
                //converting the year to a number
                if(flag==0)
                {
                   yearnum = Integer.parseInt(year);
                   if(yearnum>2000)
                      yearflag = 1;
                }
            }
        }

        return yearnum;
    }

    /**
     * Does no format check: input shorter than ten characters throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException. "01/01/1999"
     * returns true and "01/01/2000" false.
     */
    public static boolean isValidAge(String Dob) //checks that the year of a dd/mm/yyyy date is before 2000
    {
        String year = Dob.substring(6,10);
        int yearnum = Integer.parseInt(year);
        if (yearnum>1999)
            return false;
        else
            return true;

    }

    public static boolean isValidMailId(String mailid) //to validate mail
    {
        int k =mailid.length();
        int flag=0;
        //mail id must be longer than 10 characters:-  ['a'@gmail.com]
        if(k<=10)
               flag =1;
       else
        {
            String req = "@gmail.com";
            char []req_string = req.toCharArray();
            char []email = mailid.toCharArray();
            //checking last substring of 10 length in mail
            int x=0;
            // i runs from k-10 to k-1 while x runs from 0 to 9, aligning the tail of the address
            // with req.
            for (int i=k-10;i<=k-1;i++)
            {
                if(req_string[x]!=email[i])
                {
                    flag=1;
                }
                x++;
           }
        }
        if(flag==1)
            return false;
        else
        {
            return true;
        }
    }

}
