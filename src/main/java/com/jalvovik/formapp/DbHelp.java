/*
 * Stores registration records in a local SQLite database. Parent rows live in Member_data, and
 * child rows live in Family_data, linked to their parent through the _key column. Two category
 * tables map each editable column name (formal) to a display label (original). open() must run
 * before any query method, since it creates the helper and sets mydb, and methods that return a
 * Cursor leave closing it to the caller. Parent rows carry upload_status and child rows carry
 * Fmarker; update_upload_status promotes a "partial" parent to "yes" once getChildUploadFlag finds
 * all its children marked "yes". The update and data methods read column names from the category
 * tables at run time, so the seeded rows decide which columns they touch and in what order.
 */
package com.jalvovik.formapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelp {
    SharedPreferences.Editor editor;

    //columns of member category
    public static final String ROW_MEMBER_CATE_ID="_id";
    /**
     * formal holds a real column name of the data table and original its display label; the member
     * and family category tables use the same two column names.
     */
    public static final String ROW_MEMBER_CATE="formal";
    public static final String ROW_MEMBER_CATE_ORI="original";

    public static final String ROW_NAME_CATE_ID="_id";
    public static final String ROW_NAME_CATE="formal";
    public static final String ROW_NAME_CATE_ORI="original";

    public static final String ROW_FAMILY_ID="_id";
    public static final String ROW_FAMILY_NAME="Name";
    /**
     * HeadName is a column of Member_data, not Family_data; Family_data stores a member's name
     * under Name.
     */
    public static final String ROW_FAMILY_HEAD="HeadName";
    public static final String ROW_FAMILY_REL="Relation";
    public static final String ROW_FAMILY_Blood="FBlood";
    public static final String ROW_FAMILY_DOB="_dob";
    public static final String ROW_FAMILY_AGE="Age";
    /**
     * _key in Family_data holds the _id of the parent row in Member_data.
     */
    public static final String ROW_FAMILY_FID="_key";
    /**
     * Fmarker is the child's upload marker; the methods compare it with "yes" and with "false".
     */
    public static final String ROW_FAMILY_MARKER="Fmarker";
    public static final String ROW_USER="Username";
    public static final String ROW_ID="_id";
    public static final String ROW_FATHER="FatherName";
    public static final String ROW_BLOODGROUP="Blood";
    public static final String ROW_AGE="Age";
    public static final String ROW_doB="DoB";
    /**
     * upload_status is the parent's marker: "yes" and "partial" both count as uploaded in the
     * counters, but only "yes" passes checkdataupload, and "partial" is what update_upload_status
     * promotes.
     */
    public static final String ROW_uploaded="upload_status";





    private static final String DB_NAME="Registerdb";
    private static final String TABLE_NAME="Member_data";
    private static final String TABLE_NAME_CATE="Member_Category";
    private static final String TABLE_FAMILY="Family_data";
    private static final String TABLE_FAMILY_CATE="Family_Category";

    private static final int DB_VERSION=1;

    /**
     * Seeds Member_Category in onCreate, where s1[i] becomes the formal column name and s2[i] its
     * label, so both arrays must have the same length. upload_status sits last because
     * updateParent writes every category except the last one.
     */
    public static final String[] s1={"HeadName","Blood","Age","FatherName","DoB",ROW_uploaded};
    public static final String[] s2={"Data 1","Data 2","Data 3","Data 4","Data 5","Data uploaded?"};
    /**
     * Seeds Family_Category the same way with s4 as labels; Fmarker sits last so that updateChild
     * leaves it untouched.
     */
    public static final String[] s3={"Name","Relation",ROW_FAMILY_DOB,"FBlood","Age",ROW_FAMILY_MARKER};
    public static final String[] s4={"child Row 1","child Row 2","child Row 3","child Row 4","child Row 5","Data uploaded?"};

    private DatabaseHelper myHelper;
    private final Context MYcontext;
    private SQLiteDatabase mydb;
    SharedPreferences sh;

    /**
     * getWritableDatabase builds the schema through DatabaseHelper.onCreate on first use and can
     * throw an SQLException if the database cannot be opened.
     */
    public DbHelp open() throws SQLException
    {
        myHelper = new DatabaseHelper(MYcontext);
        mydb = myHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // After this, mydb must not be used until open() runs again.
        myHelper.close();
    }

    public DbHelp(Context c)
    {
        MYcontext= c;
    }
     /**
      * Returns the labels from Member_Category in the order the query yields them, e.g. "Data 1"
      * to "Data uploaded?" for the seeded rows. The array is sized from getCount, so an empty
      * table gives an empty array.
      */
     public String[] getParentColumns()
    {
        String [] columns={ROW_MEMBER_CATE_ID,ROW_MEMBER_CATE,ROW_MEMBER_CATE_ORI};
        Cursor c=mydb.query(TABLE_NAME_CATE,columns,null,null,null,null,null);
        String[] category=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_MEMBER_CATE_ORI);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(),row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        return  category;

    }
    /**
     * Same as getParentColumns but reads Family_Category, giving labels such as "child Row 1".
     */
    public String[] getChildColumns()
    {
        String [] columns={ROW_NAME_CATE_ID,ROW_NAME_CATE,ROW_NAME_CATE_ORI};
        Cursor c=mydb.query(TABLE_FAMILY_CATE,columns,null,null,null,null,null);
        String[] category=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_NAME_CATE_ORI);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(),row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        return  category;

    }
    /**
     * Reads the formal column names from Member_Category and writes data[i] into column i of the
     * Member_data row whose _id is key. The loop stops before the last category, so with the six
     * seeded rows it sets HeadName, Blood, Age, FatherName and DoB and leaves upload_status alone.
     * data therefore needs at least five entries. Values are bound as parameters, while column
     * names and key are joined into the SQL text. The method returns true unless a statement
     * throws.
     */
    public boolean updateParent(String[] data, int key){
        String []columns={ROW_MEMBER_CATE_ID,ROW_MEMBER_CATE,ROW_MEMBER_CATE_ORI};
        Cursor c=mydb.query(TABLE_NAME_CATE,columns,null,null,null,null,null);
        String category[]=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_MEMBER_CATE);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(), row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        for(int i=0;i<category.length-1;i++)
        {
            Log.i("anjali",""+data[i]);
            String sql="UPDATE "+TABLE_NAME+" SET "+category[i]+"=? where _id="+key;
            mydb.execSQL(sql,new Object[]{String.valueOf(data[i])});
        }

        return true;


    }
    /**
     * c must be positioned on a row that includes upload_status, such as a row of
     * getParentCursor().
     */
    public boolean isParentUploaded(Cursor c)
    {
        String s=c.getString(c.getColumnIndex(ROW_uploaded));
        return s.equals("yes")||s.equals("partial");

    }
    /**
     * Scans every Family_data row and returns false at the first Fmarker equal to "false". Any
     * other value counts as uploaded, and an empty table gives true.
     */
    public boolean isChildDataUploaded()
    {
        Cursor c=getChildCursor();
        int markerindexChild=c.getColumnIndex(ROW_FAMILY_MARKER);
        for(c.moveToFirst();!c.isAfterLast();)
        {
            String s=c.getString(markerindexChild);
            if(s.equals("false")) {
                c.close();
                return false;
            }
            c.moveToNext();
        }
        c.close();
        return true;

    }

    /**
     * Counts parents whose upload_status is "yes" or "partial", the same test isParentUploaded
     * applies to one row.
     */
    public int getUploadedParentCount()
    {
        Cursor c=getParentCursor();
        int count=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            String s=c.getString(c.getColumnIndex(ROW_uploaded));

            if(s.equals("yes")||s.equals("partial")) {
                count = count + 1;
            }
        }
        c.close();
        return count;
    }
    /**
     * Only an exact "yes" counts here, unlike isChildDataUploaded; c must be on a row that
     * includes Fmarker.
     */
    public boolean isChildUploaded(Cursor c)
    {
        String s=c.getString(c.getColumnIndex(ROW_FAMILY_MARKER));
        Log.i("upload_status",""+s);
        return s.equals("yes");
    }
    /**
     * Counts children whose Fmarker is exactly "yes". The getCount check skips the loop on an
     * empty table, giving 0.
     */
    public int getUploadedChildCount()
    {
        Cursor c=getChildCursor();
        int count=0;
        if(c.getCount()>0)
        {
            for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
            {
                String s=c.getString(c.getColumnIndex(ROW_FAMILY_MARKER));
                if(s.equals("yes"))
                    count++;
            }
        }
        c.close();
        return count;
    }
    /**
     * True only when every parent is "yes" and no child is "false"; a single "partial" makes it
     * false. No parents gives true.
     */
    public boolean checkdataupload()
    {
        Log.i("dataupload","checkdataupload()");
        Cursor c=getParentCursor();
        boolean result=true;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            String status=c.getString(c.getColumnIndex(ROW_uploaded));
            if(!status.equals("yes"))
            {
                result=false;
            }
        }
        c.close();
        if(!isChildDataUploaded())
            result=false;
        Log.i("dataupload","result:"+result);
        return result;
    }
    /**
     * Marks the parent at c's current row as "yes". c must include the _id column, as the cursor
     * from getParentCursor() does.
     */
    public void update_upload_status_parent(Cursor c)
    {
        String sql="UPDATE "+TABLE_NAME+" SET "+ROW_uploaded+"='yes' where _id="+c.getInt(c.getColumnIndex(ROW_ID));
        mydb.execSQL(sql);

    }
    /**
     * Sets "partial", the state that update_upload_status later promotes to "yes" once every child
     * of this parent is "yes".
     */
    public void update_upload_status_parent_partial(Cursor c)
    {
        String sql="UPDATE "+TABLE_NAME+" SET "+ROW_uploaded+"='partial' where _id="+c.getInt(c.getColumnIndex(ROW_ID));
        mydb.execSQL(sql);

    }

    /**
     * Sets Fmarker to "yes" for the Family_data row whose _id is read from c's current position.
     */
    public void update_upload_status_child(Cursor c)
    {
        String sql="UPDATE "+TABLE_FAMILY+" SET "+ROW_FAMILY_MARKER+"='yes' where _id="+c.getInt(c.getColumnIndex(ROW_FAMILY_ID));
        Log.i("dataupload","upload_status_child");
        mydb.execSQL(sql);

    }
    /**
     * Child counterpart of updateParent: it pairs Family_Category formal names with data and
     * updates the Family_data row whose _id is key. Because it skips the last category, the seeded
     * order writes Name, Relation, _dob, FBlood and Age but never Fmarker.
     */
    public boolean updateChild(String[] data, int key){
        String []columns={ROW_NAME_CATE_ID,ROW_NAME_CATE,ROW_NAME_CATE_ORI};
        Cursor c=mydb.query(TABLE_FAMILY_CATE,columns,null,null,null,null,null);
        String category[]=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_NAME_CATE);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(), row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        for(int i=0;i<category.length-1;i++)
        {
            Log.i("anjali",""+data[i]);
            String sql="UPDATE "+TABLE_FAMILY+" SET "+category[i]+"=? where _id="+key;
            mydb.execSQL(sql,new Object[]{String.valueOf(data[i])});

        }

        return true;
    }

    /**
     * The returned cursor holds only the Username of parent i, with at most one row.
     */
    public Cursor getParentCursor(int i)
    {
        String sql = "select "+ROW_USER+" from "+TABLE_NAME+" "+" where "+ROW_ID+"="+i;
        Cursor c=mydb.rawQuery(sql,null);
        return c;

    }
    /**
     * A "partial" parent is promoted to "yes" once getChildUploadFlag is false, meaning all of its
     * children are marked "yes".
     */
    public void update_upload_status()
    {
        Cursor c=getParentCursor();
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            String s=c.getString(c.getColumnIndex(ROW_uploaded));
            if(s.equals("partial")) {
                int i=c.getInt(c.getColumnIndex(ROW_ID));
                boolean childupload=getChildUploadFlag(i);
                if(childupload == false)
                {
                    // c is still on the row whose _id was just checked, so the update targets that
                    // same parent.
                    update_upload_status_parent(c); //marking parent as complete
                }
            }
        }
        c.close();
    }
    /**
     * Returns true when any of parent i's children is not "yes", and false when all of them are,
     * including when it has no children.
     */
    public boolean getChildUploadFlag(int i)
    {
        Cursor c=getChildCursor(i);
        boolean result=false;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            String status=c.getString(c.getColumnIndex(ROW_FAMILY_MARKER));
            if(!status.equals("yes"))
                result=true;
        }
        c.close();
        return result;
    }


    /**
     * Returns every column of the parent with _id i; since _id is the primary key, this is at most
     * one row.
     */
    public Cursor getSpecificParentCursor(int i)
    {
        String sql="select * from "+TABLE_NAME+"  where "+ROW_ID+"="+i;
        Cursor c=mydb.rawQuery(sql,null);
        return c;
    }
    /**
     * Builds the upload array for child row x. The Family_Category formal names give the order,
     * and each value is read from the Family_data row with _id x. Unlike updateChild, it covers
     * every category, so Fmarker comes last. That row must exist, because the cursor is read right
     * after moveToFirst without checking its result.
     */
    public String[] getChildData(int x)
    {

        String []columns={ROW_NAME_CATE_ID,ROW_NAME_CATE,ROW_NAME_CATE_ORI};

        Cursor c=mydb.query(TABLE_FAMILY_CATE,columns,null,null,null,null,null);
        String category[]=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_NAME_CATE);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(), row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        Cursor cur=mydb.rawQuery("select * from "+TABLE_FAMILY+" where "+ROW_ID+"="+x+";",null);
        String[] col=new String[category.length];

        cur.moveToFirst();

        int r;
        for(int i=0;i<category.length;i++)//now will fill the data array in column order to cont with upload
        {
            String rowName =category[i];
            Log.i("angel",rowName);

            r=cur.getColumnIndex(rowName);
            Log.i("angel",""+r);

            col[i]=cur.getString(r);
            Log.i("angel",col[i]);
        }
        cur.close();
        return col;
    }



    /**
     * The caller picks the columns through cate, so the result follows cate's order and length.
     * Each name must be a Member_data column, and the row with _id x must exist.
     */
    public String[] getParentDataToUpload(int x,String[] cate)
    {
        Cursor  cur=mydb.rawQuery("select * from "+TABLE_NAME+" where "+ROW_ID+"="+x+";",null);
        String[] col=new String[cate.length];


        cur.moveToFirst();

        int r;
        for(int i=0;i<cate.length;i++)//now will fill the data array in column order to cont with upload
        {
            String rowName =cate[i];
            r=cur.getColumnIndex(rowName);
            col[i]=cur.getString(r);
        }
        cur.close();
        return col;
    }

    /**
     * True when at least one Family_data row has _key equal to i, that is, when parent i has
     * children.
     */
    public boolean isChildPresent(int i)
    {
        Cursor cur=mydb.rawQuery("select * from "+TABLE_FAMILY+" where "+ROW_FAMILY_FID+"="+i+";",null);
        int count=cur.getCount();
        cur.close();
        if(count>0)
            return true;
        else
            return false;
    }

    /**
     * Child version of getParentDataToUpload: it reads Family_data row x in the order given by
     * cate.
     */
    public String[] getChildDataToUpload(int x,String[] cate)
    {
        Cursor  cur=mydb.rawQuery("select * from "+TABLE_FAMILY+" where "+ROW_ID+"="+x+";",null);
        String[] col=new String[cate.length];


        cur.moveToFirst();

        int r;
        for(int i=0;i<cate.length;i++)//now will fill the data array in column order to cont with upload
        {
            String rowName =cate[i];
            r=cur.getColumnIndex(rowName);
            col[i]=cur.getString(r);
        }
        cur.close();
        return col;
    }

    /**
     * Parent version of getChildData: it returns every Member_Category column of Member_data row
     * x, upload_status included, in category order.
     */
    public String[] getData(int x)
    {

        String []columns={ROW_MEMBER_CATE_ID,ROW_MEMBER_CATE,ROW_MEMBER_CATE_ORI};

        Cursor c=mydb.query(TABLE_NAME_CATE,columns,null,null,null,null,null);
        String category[]=new String[c.getCount()];
        int cat=c.getColumnIndex(ROW_MEMBER_CATE);
        int row=0;
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(), row++)
        {
            category[row]=c.getString(cat);
        }
        c.close();
        Cursor cur=mydb.rawQuery("select * from "+TABLE_NAME+" where "+ROW_ID+"="+x+";",null);
        String[] col=new String[category.length];

        cur.moveToFirst();

        int r;
        for(int i=0;i<category.length;i++)//now will fill the data array in column order to cont with upload
        {
            String rowName =category[i];
            r=cur.getColumnIndex(rowName);
            col[i]=cur.getString(r);
        }
        cur.close();
        return col;
    }


    /**
     * Returns all Family_data rows with the columns that the status methods read, including _id
     * and Fmarker.
     */
    public Cursor getChildCursor()
    {
        String [] columns={ROW_FAMILY_ID,ROW_FAMILY_FID,ROW_FAMILY_NAME,ROW_FAMILY_REL,ROW_FAMILY_DOB,ROW_FAMILY_Blood,ROW_FAMILY_AGE,ROW_FAMILY_MARKER};
        Cursor c=mydb.query(TABLE_FAMILY,columns,null,null,null,null,null);
        return c;
    }

    /**
     * Returns all Member_data rows; _id and upload_status are included because
     * update_upload_status and the status setters read them from this cursor.
     */
    public Cursor getParentCursor()
    {
        Log.i("dataupload","getParentCursor");
        String [] columns={ROW_ID,ROW_FAMILY_HEAD,ROW_BLOODGROUP,ROW_AGE,ROW_FATHER,ROW_doB,ROW_USER,ROW_uploaded};
        Cursor c=mydb.query(TABLE_NAME,columns,null,null,null,null,null);
        Log.i("dataupload","cursor count:"+c.getCount());
        return c;
    }
    public Cursor getSpecificChildCursor(int i)//here we give rowid to get from particular row id only
    {
        String sql="select * from "+TABLE_FAMILY+"  where "+ROW_ID+"="+i;
        Cursor c=mydb.rawQuery(sql,null);
        return c;
    }

    public Cursor getChildCursor(int key)//here we give primary key of Parent table which is observer in child table to fetch only those child rows
    {
        Cursor c=mydb.rawQuery("select * from "+TABLE_FAMILY+" where "+ROW_FAMILY_FID+"="+key+";",null);
        return c;
    }

    /**
     * Returns the _id of the last row the query yields rather than a number of rows, or 0 when
     * Family_data is empty. With rows 1, 2 and 5 in that order, it returns 5.
     */
    public int getChildCount()
    {
        int s=0;
        String [] columns={ROW_FAMILY_ID,ROW_FAMILY_FID,ROW_FAMILY_NAME,ROW_FAMILY_REL,ROW_FAMILY_DOB,ROW_FAMILY_Blood,ROW_FAMILY_AGE,ROW_FAMILY_MARKER};
        Cursor c=mydb.query(TABLE_FAMILY,columns,null,null,null,null,null);
        int r=c.getColumnIndex(ROW_ID);
        c.moveToFirst();
        while(!c.isAfterLast())
        {
            s=c.getInt(r);
            c.moveToNext();
        }
        c.close();
        return s;
    }
//can get primary key by using this function
    public int getKey()
    {
        int s=0;
        String [] columns={ROW_ID,ROW_FAMILY_HEAD,ROW_BLOODGROUP,ROW_AGE,ROW_FATHER,ROW_doB,ROW_USER,ROW_uploaded};
        Cursor c=mydb.query(TABLE_NAME,columns,null,null,null,null,null);
        int r=c.getColumnIndex(ROW_ID);
        c.moveToFirst();
        while(!c.isAfterLast()){
            s=c.getInt(r);
            c.moveToNext();
        }
        c.close();
        return s ;
    }



    /**
     * key goes into _key to link the child to its parent's _id. Every other column is not null, so
     * a null argument makes the insert fail. Returns whether the row was inserted.
     */
    public boolean saveFamily(int key,String Name,String Rel,String FdoB,String Blood,String Age, String marker)
    {
        ContentValues cv=new ContentValues();
        cv.put(ROW_FAMILY_FID,key);
        cv.put(ROW_FAMILY_NAME,Name);
        cv.put(ROW_FAMILY_REL,Rel);
        cv.put(ROW_FAMILY_DOB,FdoB);
        cv.put(ROW_FAMILY_Blood,Blood);
        cv.put(ROW_FAMILY_AGE,Age);
        cv.put(ROW_FAMILY_MARKER,marker);

        return mydb.insert(TABLE_FAMILY,null,cv) != -1;
    }
    /**
     * mark becomes upload_status, which other methods read as "yes", "partial" or something else.
     * Returns whether the row was inserted.
     */
    public boolean save(String NameOfHead,  String Blood,String Age, String Father, String doB, String user, String mark)
    {
        Log.i("dbsave","inside save()");
        ContentValues cv=new ContentValues();
        cv.put(ROW_FAMILY_HEAD,NameOfHead);
        cv.put(ROW_BLOODGROUP,Blood);
        cv.put(ROW_AGE,Age);
        cv.put(ROW_FATHER,Father);
        cv.put(ROW_doB,doB);
        cv.put(ROW_USER,user);
        cv.put(ROW_uploaded,mark);
        return mydb.insert(TABLE_NAME,null,cv) != -1;
    }


    /**
     * SQLiteOpenHelper calls onCreate only when Registerdb does not exist yet, so later edits to
     * the schema or to the seed arrays do not reach a database that was already created.
     */
    private class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql="create table "+TABLE_NAME+" ("+ROW_ID+" integer primary key autoincrement, "+ROW_FAMILY_HEAD+" text not null, "+
                    ROW_BLOODGROUP+" text not null, "+ROW_AGE+" text not null, "+ROW_FATHER+" text not null, "+ROW_doB+" text not null, "+ROW_USER+" text not null,"+ROW_uploaded+" text not null);";
            db.execSQL(sql);
            // SQLite checks this REFERENCES clause only when foreign key support is enabled on the
            // connection, which DatabaseHelper does not do.
            sql="create table "+TABLE_FAMILY+" ("+ROW_FAMILY_ID+" integer primary key autoincrement, "+ROW_FAMILY_FID+" integer REFERENCES "+TABLE_NAME+"("+ROW_ID+"), "+
                    ROW_FAMILY_DOB+" text not null, "+ROW_FAMILY_Blood+" text not null, "+ROW_FAMILY_AGE+" text not null, "+ROW_FAMILY_NAME+" text not null, "+ROW_FAMILY_REL+" text not null, "+ROW_FAMILY_MARKER+" text not null);";
            db.execSQL(sql);
            sql="create table "+TABLE_FAMILY_CATE+" ("+ROW_NAME_CATE_ID+" integer primary key autoincrement, "+ROW_NAME_CATE+" text not null, "+ROW_NAME_CATE_ORI+" text not null);";
            db.execSQL(sql);
            // Inserts one Family_Category row per s3 entry in array order, giving ids 1 to 6. The
            // values are placed inside single quotes in the SQL text.
            for(int i=0;i<s3.length;i++){
                sql="INSERT INTO "+TABLE_FAMILY_CATE+"("+ROW_NAME_CATE+","+ROW_NAME_CATE_ORI+") VALUES ('"+s3[i]+"','"+s4[i]+"');";
                db.execSQL(sql);
            }
            sql="create table "+TABLE_NAME_CATE+" ("+ROW_MEMBER_CATE_ID+" integer primary key autoincrement, "+ROW_MEMBER_CATE+" text not null, "+ROW_MEMBER_CATE_ORI+" text not null);";
            db.execSQL(sql);
            // Seeds Member_Category from s1 and s2 in the same way; that order is what
            // updateParent and getData later read.
            for(int i=0;i<s1.length;i++){
                sql="INSERT INTO "+TABLE_NAME_CATE+"("+ROW_MEMBER_CATE+","+ROW_MEMBER_CATE_ORI+") VALUES ('"+s1[i]+"','"+s2[i]+"');";
                db.execSQL(sql);
            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
