/*
 * Stores decision lists in SQLite, with one tblTitle row per decision category and one tblNames
 * row per choice, linked by title_id and carrying a drawable id in display_id. open() must run
 * first: it builds the helper, whose onCreate may create and seed both tables, and then sets the
 * shared database field that every other method uses. A draw walks one cursor: setupDrawNames
 * loads a title's names into namesCursor, getCurrentName and getCurrentDisplayId read the current
 * row, moveToNextName advances, and isDrawComplete reports the end. close() releases the draw
 * cursor, the database and the helper.
 */
package com.RalriNor.WheelOfDecision;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * Nothing works until open() has assigned database, because the query methods use it directly
 * without a null check.
 */
public class DecisionDatabase {

    /**
     * Kept only so open() can build the helper.
     */
    private final Context context;
    /**
     * Non-static inner class, so onCreate can set the outer database field and call the outer
     * addDecision to seed default decisions.
     */
    private class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // A null factory gives the default cursor factory, and a higher DATABASE_VERSION makes
            // the framework call onUpgrade on the next open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                // The autoincrement _id is the value insert returns, and it becomes title_id on
                // every name row of that decision.
                db.execSQL("create table tblTitle(_id integer primary key autoincrement, "
                        + "category text not null);"
                );
                // display_id holds a drawable resource id and defaults to 0 when addNames inserts
                // text only. title_id is a plain integer with no foreign key, so deleteDecision
                // removes names itself.
                db.execSQL("create table tblNames(name_id integer primary key autoincrement, "
                        + "name text not null, "
                        + "display_id integer default 0, "
                        + "title_id integer"
                        + ");"
                );

                // Set database object so add decision methods can be called, need this before adding internal defaults
                database=db;

                // Each default pairs a names array with an image array read at the same index, so
                // an image array must be at least as long as its names array.
                String optionsString[]={"Yes", "No"};
                int imageId[]={R.drawable.yes, R.drawable.no};
                // On a new database this is the first title inserted, so it gets _id 1, and its
                // names are inserted before the next title.
                addDecision("Yes or No", optionsString, imageId);

                String optionsStringB[]={"Yes", "No", "Maybe"};
                int imageIdB[]={R.drawable.yes, R.drawable.no, R.drawable.maybe};
                addDecision("Yes, No, well Maybe!", optionsStringB, imageIdB);

                String optionsStringC[]={"Heads", "Tails"};
                int imageIdC[]={R.drawable.heads, R.drawable.tails};
                addDecision("Coin Flip", optionsStringC, imageIdC);

                String optionsStringD[]={"Thumbs Up", "Thumbs Down"};
                int imageIdD[]={R.drawable.thumb_up, R.drawable.thumb_down};
                addDecision("Thumbs Up or Down", optionsStringD, imageIdD);

                String optionsStringE[]={"Thumbs Up", "Thumbs Down", "Maybe"};
                int imageIdE[]= {R.drawable.thumb_up, R.drawable.thumb_down, R.drawable.thumb_sideways};
                addDecision("Thumbs Up, Down or Maybe", optionsStringE, imageIdE);

                String optionsStringF[]={"Go for it", "My reply is no", "Without a doubt", "You may rely on it", "As I see it, yes",
                "Most likely", "Outlook good", "It is certain", "Signs point to yes", "Yes", "No", "Are you kidding", "Don't be silly",
                "Reply hazy, try again", "Yes definitely", "Ask again later", "Better not tell you now", "Cannot predict now",
                "Concentrate and ask again", "It is decidedly so", "Don't count on it",
                "Are you serious", "My sources say no", "Outlook not so good", "Very doubtful", "Go to your happy place", "Ask Mom"};
                // One drawable is repeated so that each of the 27 answers has an image entry.
                int imageIdF[]={R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball,
                        R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball,
                        R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball, R.drawable.eightball};
                addDecision("8 Ball", optionsStringF, imageIdF);

                String optionsStringG[]={"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                        "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32",
                        "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49"};
                // Two drawables alternate by position, so index 0 ("1") gets lottery1, index 1
                // ("2") gets lottery2, and index 48 ("49") gets lottery1 again.
                int imageIdG[]={R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1,
                        R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2,
                        R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1,
                        R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2,
                        R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1,
                        R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2,
                        R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1, R.drawable.lottery2, R.drawable.lottery1};
                addDecision("Lottery Numbers (1-49)", optionsStringG, imageIdG);

                String optionsStringH[]={"Panera", "Jason's Deli", "Chipotle", "McDonalds", "Burger King", "Taco Bell", "Wendy's", "Hardee's",
                        "KFC", "El Pollo", "In and Out", "Subway", "Arby's", "Quiznos", "Panda Express", "DQ", "Firehouse",
                        "California Pizza Kitchen", "Baja Fresh"};
                // Choices without a picture still get a blank drawable entry, which keeps both
                // arrays the same length.
                int imageIdH[]={R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank};
                addDecision("Where to eat lunch?", optionsStringH, imageIdH);

                String optionsStringI[]={"Bob Evans", "Friday's", "Maggiano's", "Perkins", "Red Lobster", "Olive Garden", "Bennigan's",
                        "Hooters", "Ruby Tuesday", "Cracker Barrel", "Macaroni Grill", "Chili's", "Benihana", "Buffalo Wild Wings",
                        "Uno Chicago Grill", "Outback", "Claim Jumper", "Landry's", "PF Chang's", "Ruth Chris", "Texas De Brazil"};
                int imageIdI[]={R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                    R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                    R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank
                };
                addDecision("Where to eat dinner?", optionsStringI, imageIdI);

                String optionsStringJ[]={"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
                int imageIdJ[]={R.drawable.digits, R.drawable.digits, R.drawable.digits, R.drawable.digits, R.drawable.digits,
                        R.drawable.digits, R.drawable.digits, R.drawable.digits, R.drawable.digits, R.drawable.digits};
                addDecision("Digits 1-10", optionsStringJ, imageIdJ);

                String optionsStringK[]={"Run With the Bulls", "Sky Dive", "Get Hypnotized", "Run A Marathon", "Learn Tai Chi", "Volunteer",
                        "Hang Glide", "Visit The Seven Wonders", "Attend Cannes Film Festival", "Go White Water Rafting", "Win A Nobel Prize", "Visit La Tomatina",
                        "Go Heli-Skiing", "Learn A Foreign Language", "Conduct An Orchestra", "Learn To Dance", "Dive With Sharks", "Fly An Airplane",
                        "Write A Book", "Go Firewalking", "Climb Mount Everest", "Visit The Great Wall Of China", "Ride The Vomit Comet", "Invent Something",
                        "Visit The Kremlin", "Sumo Wrestle", "Attend Mardi Gras", "Be A Foster Parent"};
                int imageIdK[]={R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank};
                addDecision("Bucket List", optionsStringK, imageIdK);

                String optionsStringL[]={"Red", "Green", "Blue", "Yellow", "Purple", "Black", "White", "Turquoise", "Cyan", "Magenta", "Orange"};
                // Three drawables cycle by position, so index i gets the (i % 3 + 1)th one: Red is
                // color1, Blue is color3 and Yellow is color1 again.
                int imageIdL[]={R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color1, R.drawable.color2};
                addDecision("Color", optionsStringL, imageIdL);

                String optionsStringM[]={"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
                int imageIdM[]={R.drawable.cal1, R.drawable.cal2, R.drawable.cal3, R.drawable.cal1, R.drawable.cal2, R.drawable.cal3, R.drawable.cal1, R.drawable.cal2, R.drawable.cal3, R.drawable.cal1, R.drawable.cal2, R.drawable.cal3};
                addDecision("Month", optionsStringM, imageIdM);

                String optionsStringN[]={"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
                int imageIdN[]={R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank};
                addDecision("Day Of Week", optionsStringN, imageIdN);

                String optionsStringO[]={"Clean House", "Dry Cleaning", "Get Gas", "Pay Bills", "Do Laundry", "Mow The Yard", "Walk The Dog", "Wash Car", "Dry Cleaning", "Exercise", "Wash Windows", "Plan Vacation", "Backup Computer"};
                int imageIdO[]={R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank,
                        R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank, R.drawable.blank};
                addDecision("To Do List", optionsStringO, imageIdO);

                String optionsStringP[]={"Joshua", "Jacob", "Max", "Ethan", "Michael", "Jayden", "William", "Alexander", "Noah", "Daniel", "Aiden", "Anthony", "Lance", "Troy"};
                int imageIdP[]={R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy1, R.drawable.boy2};
                addDecision("Boy Name", optionsStringP, imageIdP);

                String optionsStringQ[]={"Isabella", "Sophia", "Emma", "Olivia", "Ava", "Emily", "Abigail", "Madison", "Chloe", "Mia", "Addison", "Elizabeth"};
                int imageIdQ[]={R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl1, R.drawable.girl2, R.drawable.girl3};
                addDecision("Girl Name", optionsStringQ, imageIdQ);
            }catch (SQLException e) {
                // The error is only logged, so onCreate returns normally and the framework records
                // the version anyway, which leaves a partly seeded database that onCreate will not
                // revisit.
                Log.e(TAG, "SQL Exception while creating database, e=" + e.toString());
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try {
                // Dropping both tables and calling onCreate removes every decision the user added,
                // and only the built-in defaults come back.
                db.execSQL("DROP TABLE IF EXISTS tblTitle");
                db.execSQL("DROP TABLE IF EXISTS tblNames");
                onCreate(db);
            }catch (SQLException e) {
                Log.e(TAG, "SQL Exception while upgrading database, e=" + e.toString());
            }
        }
    }

    private static final String TAG = DecisionDatabase.class.getSimpleName();
    private static final String DATABASE_NAME="decisions";
    /**
     * Raising this value triggers onUpgrade, which wipes the data and reseeds it.
     */
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper helper = null;
    /**
     * The shared handle for all reads and writes. It is null until onCreate or open() assigns it.
     */
    private SQLiteDatabase database = null;
    /**
     * Holds the current draw. setupDrawNames replaces it and close() closes it.
     */
    private Cursor namesCursor = null;
    /**
     * Column indexes into namesCursor, refreshed on each setupDrawNames call.
     */
    int nameColumn;
    int displayIdColumn;

    /**
     * Row count of the last setupDrawNames query. It is public, so callers may read or overwrite
     * it directly.
     */
    public int nameCount = 0;
    public int selectedIndex = 0;

    // Constructor
    public DecisionDatabase(Context context) {
        this.context = context;
    }

    /**
     * Returns the _id of the first tblTitle row whose category matches exactly, or -1 when nothing
     * matches or the query throws. Single quotes are doubled to build the SQL string literal, so
     * Mom's becomes 'Mom''s'.
     */
    public int getTitleId(String category) {
        int title_id =-1;
        try {
            String query="SELECT * FROM tblTitle WHERE category =" + "'" + category.replaceAll("'", "''") + "'";
            Cursor cursor = database.rawQuery(query, null);

            if(cursor != null){
                boolean firstSuccess = cursor.moveToFirst();
                if (firstSuccess) {

                    int columnIndex=cursor.getColumnIndex("_id");
                    if ( columnIndex != -1) {
                        title_id = cursor.getInt(columnIndex);
                    }else{
                        Log.e(TAG, "Requested column doesn't exist");
                    }
                } else {
                    Log.e(TAG, "In readtitle id, cannot move to first name for drawing");
                }
               cursor.close();
            }else {
                Log.e(TAG, "In readtitle id, cannot read title");
            }

        }catch (Exception sqlie) {
            Log.e(TAG, sqlie.toString());
        }

        return(title_id);
    }

    // Add newline-separated names to the database under the given title id
    public final long addNames(int title_id, String names) {

        ContentValues initialValues = new ContentValues();
        long newRowId = 0;

        // Parse and save separated string of names
        Scanner s = new Scanner(names);
        s.useDelimiter("\n");
        try {
            // The newRowId check stops the loop at the first failed insert, and rows inserted
            // before it stay in the table.
            while (s.hasNextLine() && newRowId != -1)
            {
                String next=s.next();
                if(next.length()>0){
                    initialValues.put("name",next);
                    initialValues.put("title_id",title_id);
                    newRowId=database.insert("tblNames", null, initialValues);
                    if(newRowId==-1){
                        Log.e(TAG, "Cannot add names to DB, insert fails");
                    }
                    // One ContentValues is reused, so it is cleared after each insert to keep keys
                    // from leaking into the next row.
                    initialValues.clear();
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "Failure in process lines, e=" + e.toString());
        } finally {
            s.close();
        }

        return(newRowId);

    }

    // Add a title and its newline-separated names
    public long addDecision(String category, String names) {
        long addTitleReturnCode = -1;
        ContentValues titleValues = new ContentValues();
        titleValues.put("category", category);

        long insertResult = database.insert("tblTitle", null, titleValues);
        if (insertResult != -1) {
            int title_id = (int) insertResult;
            if (title_id != -1) {
                addTitleReturnCode = addNames(title_id, names);
            }
        } else {
            Log.e(TAG, "Could not put title in DB to create a decsion");
            addTitleReturnCode = insertResult;
        }

        return addTitleReturnCode;
    }

    /**
     * Inserts a title plus one name row per list entry, using the image id at the same index, so
     * imageIds must be at least as long as names. It returns the row id of the final name insert,
     * or -1 when that insert, the title insert or an empty list fails it. A failed earlier name
     * insert is only logged.
     */
    public long addDecision(String category, ArrayList<String> names, ArrayList<Integer> imageIds) {
        long addTitleReturnCode = -1;
        int count = names.size();
        ContentValues titleValues = new ContentValues();
        titleValues.put("category", category);

        // With an empty list nothing is written, not even the title.
        if(count<=0){
            Log.e(TAG, "Error - add decision was not passed any deision choices to add to DB");
        }else {
            // put (name, value) pairs into values
            // Insert the title into the DB
            addTitleReturnCode = database.insert("tblTitle", null, titleValues);
            if (addTitleReturnCode != -1) {
                int title_id = (int) addTitleReturnCode;
                if (title_id != -1) {  // save each name to DB
                    ContentValues namesValues = new ContentValues();
                    for (int i = 0; i < count; i++) {
                        namesValues.put("name", names.get(i));
                        namesValues.put("display_id", imageIds.get(i));
                        namesValues.put("title_id", title_id);
                        addTitleReturnCode = database.insert("tblNames", null, namesValues);
                        if (addTitleReturnCode == -1) {
                            Log.e(TAG, "Cannot add names to DB, insert fails");
                        }
                        namesValues.clear();
                    }
                } else {
                    addTitleReturnCode = -1;
                }
            } else {
                Log.e(TAG, "Could not put title in DB to create a decsion");
            }
        }

        return addTitleReturnCode;
    }

        /**
         * Same steps as the list overload. onCreate uses it to seed defaults into the helper's
         * database before open() has returned.
         */
        public long addDecision(String category, String names[], int imageIds[]) {
        long addTitleReturnCode = -1;
        int count = names.length;
        ContentValues titleValues = new ContentValues();
        titleValues.put("category", category);

        if(count<=0){
            Log.e(TAG, "Error - add decision was not passed any deision choices to add to DB");
        }else {
            // put (name, value) pairs into values
            // Insert the title into the DB
            addTitleReturnCode = database.insert("tblTitle", null, titleValues);
            if (addTitleReturnCode != -1) {
                int title_id = (int) addTitleReturnCode;
                if (title_id != -1) {  // save each name to DB
                    ContentValues namesValues = new ContentValues();
                    for (int i = 0; i < count; i++) {
                        namesValues.put("name", names[i]);
                        namesValues.put("display_id", imageIds[i]);
                        namesValues.put("title_id", title_id);
                        addTitleReturnCode = database.insert("tblNames", null, namesValues);
                        if (addTitleReturnCode == -1) {
                            Log.e(TAG, "Cannot add names to DB, insert fails");
                        }
                        namesValues.clear();
                    }
                } else {
                    addTitleReturnCode = -1;
                }
            } else {
                Log.e(TAG, "Could not put title in DB to create a decsion");
            }
        }

        return addTitleReturnCode;
    }
    // Open database and return this object
    public DecisionDatabase open() {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();

        return this;
    }

    /**
     * Returns the category for this _id, or null when no row matches or the query throws.
     */
    public String getTitle(long title_id) {
        String category=null;
        try {
            String query="SELECT * FROM tblTitle WHERE _id =" + title_id;
            Cursor cursor = database.rawQuery(query, null);
            if(cursor != null){
                boolean success = cursor.moveToFirst();
                if (success) {
                    int columnIndex=cursor.getColumnIndex("category");
                    if ( columnIndex != -1) {
                        category = cursor.getString(columnIndex);
                    }else{
                        Log.e(TAG, "Requested column doesn't exist");
                    }
                }
                cursor.close();
            }
        }catch (Exception sqlie) {
            Log.e(TAG, sqlie.toString());
        }

        return(category);
    }

    /**
     * Starts a new draw by closing the previous cursor, querying every name of titleId with no
     * ORDER BY, and moving to the first row. With zero names, nameCount is 0 and isDrawComplete is
     * true at once, so getCurrentName returns null.
     */
    public void setupDrawNames(int titleId) {

        // Close the last name cursor
        if(namesCursor!= null) {
            namesCursor.close();
        }
        try {
            namesCursor = database
                    .rawQuery("SELECT * FROM tblNames WHERE title_id =" + titleId, null);

            if(namesCursor != null){
                namesCursor.moveToFirst();
                // Setup new names count and column indexes

                    nameCount = namesCursor.getCount();
                    nameColumn = namesCursor.getColumnIndex("name");
                    displayIdColumn = namesCursor.getColumnIndex("display_id");

            }
        } catch (Exception sqlie) {
            Log.e(TAG, "Failure in setupDrawNames" + sqlie.toString());
        }
    }

    /**
     * Because _id is the primary key, the count is 1 when the title exists and 0 when it does not;
     * it is -1 only if the query throws.
     */
    public int getTitleCount(long titleId) {
        int count=-1;
        try {
            String query="SELECT * FROM tblTitle WHERE _id =" + titleId;
            Cursor cursor = database.rawQuery(query, null);
            if(cursor != null){
                count = cursor.getCount();
                cursor.close();
            }
        }catch (Exception sqlie) {
            Log.e(TAG, sqlie.toString());
        }

        return(count);
    }

    // Close database
    public void close() {
        // helper is closed without a null check, so this requires that open() ran first.
        if(namesCursor!= null) {
            namesCursor.close();
        }
        if(database != null) {
            database.close();
        }
        helper.close();
    }

    /**
     * True when at least one category exactly equals the argument under SQLite's default
     * case-sensitive text comparison. Quotes are escaped as in getTitleId, and a failed query
     * gives false.
     */
    public boolean titleExists(String checkCategory) {
        Cursor cursor = null;
        boolean title_exists = false;

        try {
            String query="SELECT * FROM tblTitle WHERE category =" + "'" + checkCategory.replaceAll("'", "''") + "'";
            cursor = database.rawQuery(query, null);

            if(cursor != null){

                int count = cursor.getCount();
                if (count != 0) {
                    title_exists=true;
                }
                cursor.close();
            }

        }catch (Exception sqlie) {
            Log.e(TAG, sqlie.toString());
        }

        return(title_exists);
    }

    // Moves to next name in cursor for drawing
    public void moveToNextName()
    {
        // Moving past the last row leaves the cursor after last, which isDrawComplete then
        // reports. setupDrawNames must have created the cursor first.
        namesCursor.moveToNext();
    }

    /**
     * Delete a decision from database
     * @param categoryId: id of the title to delete
     *
     * @return true if deleted, false if failure
     */
    public boolean deleteDecision(long categoryId)
    {   // Delete names associated with title
        // The names are deleted first and their count is ignored, so the return value reflects
        // only whether the title row existed.
        database.delete("tblNames", "title_id=" + categoryId, null);
        // Delete title
        int count = database.delete("tblTitle", "_id=" + categoryId, null);
        return (count != 0);
    }

    /**
     * Reads the name at the draw cursor's current row, or returns null once the draw has passed
     * the last row.
     */
    public String getCurrentName() {
        String currentName=null;
        if(!isDrawComplete()) {
            currentName = namesCursor.getString(nameColumn);
        }
        return currentName;
    }

    /**
     * Returns 0 after the draw ends, the same value stored for names added without an image.
     */
    public int getCurrentDisplayId() {
        int displayId=0;
        if(!isDrawComplete()) {
            displayId = namesCursor.getInt(displayIdColumn);
        }
        return displayId;
    }

    // Returns true if there are no more names
    public final boolean isDrawComplete() {
        // For an empty result this is true right away, because the cursor has no rows.
        return(namesCursor.isAfterLast());
    }

    /**
     * Ordering by _id and reading the first row gives the lowest title id, or -1 when the table is
     * empty.
     */
    public int getFirstTitleId() {
        int firstTitleId=-1;

        Cursor cursor=database.query("tblTitle",
                new String[] {"_id"}, null, null, null, null, "_id");

        if(cursor !=null) {
            boolean success = cursor.moveToFirst();
            if (success) {

                int columnIndex=cursor.getColumnIndex("_id");
                if ( columnIndex != -1) {
                    firstTitleId = cursor.getInt(columnIndex);
                }else{
                    Log.e(TAG, "Requested column doesn't exist");
                }
            } else {
                Log.e(TAG, "In returnFirstTitleId, cannot move to first title id");
            }
            cursor.close();
        }else {
            Log.e(TAG, "In returnFirstTitleId error reading database");
        }
        return(firstTitleId);
    }

    /**
     * Returns an open cursor over _id and category sorted by category text. The caller must close
     * it.
     */
    public Cursor getTitlesCursor() {
        return(database.query("tblTitle",
                new String[] {"_id", "category"}, null, null, null, null, "category"));
    }

    // Returns all titles sorted by category, or null if none could be read
    public ArrayList<Object> getTitles() {
        // An empty table also produces null rather than an empty list, so callers must check for
        // null before iterating.
        ArrayList<Object> titlesList = new ArrayList<Object>();

        Cursor cursor=database.query("tblTitle",
                null, null, null, null, null, "category");

        if(cursor !=null) {
            boolean success = cursor.moveToFirst();
            if (success) {
                int idColumn=cursor.getColumnIndex("_id");
                if ( idColumn != -1) {
                    int categoryColumn=cursor.getColumnIndex("category");
                    if ( categoryColumn != -1) {
                        while (!cursor.isAfterLast()) {
                            // Each row becomes a DecisionTitle holding its _id and category, in
                            // category order.
                            titlesList.add(new DecisionTitle(cursor.getLong(idColumn), cursor.getString(categoryColumn)));
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }else{
                        Log.e(TAG, "Requested column doesn't exist");
                        cursor.close();
                        titlesList=null;
                    }
                }else{
                    Log.e(TAG, "Requested column doesn't exist");
                    cursor.close();
                    titlesList=null;
                }
            } else {
                titlesList=null;
                cursor.close();
            }
        }else {
            titlesList=null;
        }


        return(titlesList);
    }

    /**
     * Returns the same value as the public nameCount field, which the last setupDrawNames set.
     */
    public int getNameCount(){
        return nameCount;
    }

    public long countTitles() {
        // COUNT(*) always returns exactly one row, so simpleQueryForLong gives 0 for an empty
        // table instead of throwing.
        SQLiteStatement stmtCountTitles = database.compileStatement("SELECT COUNT(*) FROM tblTitle");
        long count = stmtCountTitles.simpleQueryForLong();
        stmtCountTitles.close();
        return count;
    }
}
