/*
 * Moves the data of a version 1 SQLite database into Realm when the helper upgrades that database
 * to version 2. migrate runs fixed steps over the shared realm field: it wipes Realm's Calculator,
 * CalcItem and Row objects, makes a Calculator per MAIN_OBJECTS row, then a CalcItem per row of
 * each matching CALC_LIST table, and then turns the stored expression text into Row objects
 * through CalculationParser before rewiring links between items. The calculationIds map carries
 * old integer ids from the first copy step to the second, so those steps cannot be swapped.
 */
package app.res;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.CalcItem;
import model.Calculator;
import model.Row;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class CalcDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Sentinels compared with column 2 of a CALC_LIST row; entries holding them have no expression
     * to parse, and START also counts as an item type in migrateLinks.
     */
    private static final int END = -1;
    private static final int START = -2;
    /**
     * Maps each new Calculator id, a random UUID, to column 0 of its MAIN_OBJECTS row, which names
     * that calculator's old CALC_LIST table.
     */
    private final HashMap<String, Integer> calculationIds = new HashMap<>();
    private Realm realm;

    public CalcDatabaseHelper(Context context) {
        // Version 2 under this name makes an existing version 1 file trigger onUpgrade(db, 1, 2);
        // onCreate is empty, so a fresh install gets no SQLite tables.
        super(context, "com.example.calclist_database", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 migrates; any other pair of versions changes nothing.
        if (oldVersion == 1 && newVersion == 2) migrate(db);
    }

    private void migrate(SQLiteDatabase db) {
        realm = Realm.getDefaultInstance();
        try {
            clearAll();
            copyMainObjects(db);
            processCalculations(copyCalculations(db));
        } finally {
            realm.close();
        }
    }

    private void copyMainObjects(SQLiteDatabase db) {
        Cursor mainObjects = db.rawQuery("SELECT  * FROM MAIN_OBJECTS ORDER BY POSITION ASC", null);
        if (mainObjects.moveToFirst()) {
            int i = 0;
            do {
                realm.beginTransaction();
                Calculator calc = realm.createObject(Calculator.class, UUID.randomUUID().toString());
                calc.setTitle(mainObjects.getString(1));
                calc.setCreated(mainObjects.getLong(2));
                // Positions are renumbered densely in query order, so old POSITION values 3, 7, 9
                // become 0, 1, 2.
                calc.setPosition(i++);
                realm.commitTransaction();
                calculationIds.put(calc.getId(), mainObjects.getInt(0));
            } while (mainObjects.moveToNext());
        }
        mainObjects.close();
    }

    private List<Calculation> copyCalculations(SQLiteDatabase db) {
        List<Calculation> expressions = new ArrayList<>();
        for (Calculator calculator : realm.where(Calculator.class).findAll()) {
            // An old id of 5 gives the table name CALC_LIST5.
            String calculationName = "CALC_LIST" + calculationIds.get(calculator.getId());
            Cursor cursor = db.rawQuery("SELECT  * FROM " + calculationName + " ORDER BY POSITION ASC", null);
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    realm.beginTransaction();
                    CalcItem item = realm.createObject(CalcItem.class, UUID.randomUUID().toString());
                    calculator.getItems().add(item);
                    item.setNote(cursor.getString(1));
                    // Column 2 is stored both as the item type and as the linkedId below, so the
                    // START and END checks elsewhere test the same value.
                    item.setType(cursor.getInt(2));
                    item.setPosition(i++);
                    realm.commitTransaction();

                    Calculation calculation = new Calculation();
                    calculation.setId(item.getId());
                    calculation.setLinkedId(cursor.getInt(2));
                    calculation.setExpression(cursor.getString(3));
                    expressions.add(calculation);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return expressions;
    }

    private void processCalculations(List<Calculation> calculations) {
        for (Calculation calculation : calculations) {
            int linkedId = calculation.getLinkedId();
            if (linkedId != START && linkedId != END) {
                CalculationParser parser = new CalculationParser(calculation, realm);
                parser.parseExpression();
            }
        }
        migrateLinks();
    }

    /**
     * For each item with a nonempty linkedTo field, follows its first linked Row to that row's
     * first owner, then to the owner's first Calculator, and adds the same Row to the item in that
     * calculator found by the walk below.
     */
    private void migrateLinks() {
        for (CalcItem item : realm.where(CalcItem.class).isNotEmpty("linkedTo").findAll()) {
            if (!item.getLinkedRows().isEmpty()) {
                Row row = item.getLinkedRows().first();
                if (!row.getOwners().isEmpty()) {
                    CalcItem calcItem = row.getOwners().first();
                    if (!calcItem.getCalculators().isEmpty()) {
                        Calculator calc = calcItem.getCalculators().first();
                        if (!calc.getItems().isEmpty()) {
                            int linkedTo = item.getPosition();
                            // Walk to the linked entry, not counting START entries
                            int i = 0;
                            // Counts START entries passed so they are left out of the total
                            // compared with linkedTo; with linkedTo 3 and types START, a, b, c the
                            // loop stops at i = 4, start = 1, and the decrement gives position 3.
                            int start = 0;
                            while (i < calc.getItems().size()) {
                                CalcItem other = calc.getItems().get(i);
                                if (other != null) {
                                    if (other.getType() == START) start++;
                                    i++;
                                }
                                if (i - start >= linkedTo) break;
                            }
                            i--;
                            CalcItem other = calc.getItems().where().equalTo("position", i).findFirst();
                            // A missing target returns from the whole method, so the deletion
                            // after the loop does not run in that case.
                            if (other == null) return;
                            realm.beginTransaction();
                            other.getLinkedRows().add(row);
                            realm.commitTransaction();
                        }
                    }
                }
            }
        }
        realm.beginTransaction();
        // Removes CalcItems whose calculator field is empty; the placeholder items that addToken
        // copies into Realm are never added to any Calculator's items list.
        realm.where(CalcItem.class).isEmpty("calculator").findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    private void clearAll() {
        realm.beginTransaction();
        realm.where(Calculator.class).findAll().deleteAllFromRealm();
        realm.where(CalcItem.class).findAll().deleteAllFromRealm();
        realm.where(Row.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Ordinals 0 to 5, in this order, are stored as each Row's kind, so reordering the constants
     * changes what stored rows mean.
     */
    private enum Token {
        ADDITION, SUBTRACTION, MULTIPLICATION, DIVISION, LEFT_PARENTHESIS, RIGHT_PARENTHESIS
    }

    private final class Calculation {
        private String id;
        private int linkedId;
        private String expression;

        public String getExpression() {
            return expression;
        }

        public int getLinkedId() {
            return linkedId;
        }

        public String getId() {
            return id;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public void setLinkedId(int linkedId) {
            this.linkedId = linkedId;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Recursive scanner that turns one expression string into Row objects on its CalcItem: each
     * operator with an optional number, percent sign or bracketed reference becomes one row, and
     * each parenthesis becomes a row with no value.
     */
    private final class CalculationParser {

        private final Realm realm;
        private int currentChar, position;
        private String text;
        private CalcItem calculation;

        public CalculationParser(Calculation calculation, Realm realm) {
            this.realm = realm;
            this.position = -1;
            text = calculation.getExpression();
            // An equals sign is scanned as addition and newlines are dropped, so =5 followed by a
            // line break and *2 reads as +5*2.
            text = text.replaceAll("=", "+");
            text = text.replaceAll("\n", "");
            this.calculation = realm.where(CalcItem.class).equalTo("id", calculation.getId()).findFirst();
            advance();
        }

        public boolean accept(int c) {
            while (currentChar == ' ') advance();
            if (currentChar == c) {
                advance();
                return true;
            }
            return false;
        }

        public void advance() {
            currentChar = ++position < text.length() ? text.charAt(position) : -1;
        }

        /**
         * Stops at the end of text or at the first char that is neither operator nor parenthesis;
         * text must begin with an operator, so 5+3 yields no rows while +5+3 yields ADDITION 5.0
         * and ADDITION 3.0.
         */
        public void parseExpression() {
            while (true) {
                if (accept('+')) parseTerm(Token.ADDITION.ordinal());
                else if (accept('-')) parseTerm(Token.SUBTRACTION.ordinal());
                else if (accept('*')) parseTerm(Token.MULTIPLICATION.ordinal());
                else if (accept('/')) parseTerm(Token.DIVISION.ordinal());
                else if (accept('(')) {
                    addToken(Token.LEFT_PARENTHESIS.ordinal(), null, null, false);
                    parseExpression();
                } else if (accept(')')) {
                    addToken(Token.RIGHT_PARENTHESIS.ordinal(), null, null, false);
                    parseExpression();
                } else return;
            }
        }

        private void parseTerm(int operation) {
            int startPos = this.position;
            // A reference such as [L12] adds a row with no value, linked to a placeholder item
            // whose position is 12; the L and the closing bracket are optional, and with no digits
            // no row is added.
            if (accept('[')) {
                accept('L');
                int numberStart;
                int numberEnd = numberStart = this.position;
                if (currentChar >= '0' && currentChar <= '9') {
                    while (currentChar >= '0' && currentChar <= '9') advance();
                    numberEnd = position;
                    addToken(operation, null, createConstantNode(Integer.parseInt(text.substring(numberStart, numberEnd))), false);
                }
                accept(']');
            } else if (currentChar >= '0' && currentChar <= '9' || currentChar == '.') {
                while (currentChar >= '0' && currentChar <= '9' || currentChar == '.') advance();
                int endPos = this.position;
                if (startPos != endPos) {
                    double value = Double.parseDouble(text.substring(startPos, endPos));
                    boolean percent = false;
                    // A trailing % marks the row as a percentage, so *10% gives MULTIPLICATION
                    // 10.0 with percent set.
                    if (currentChar == '%') {
                        advance();
                        percent = true;
                    }
                    addToken(operation, value, null, percent);
                }
            } else addToken(operation, null, null, false);
            parseExpression();
        }

        private void addToken(int type, Double value, CalcItem calc, boolean asPercent) {
            // The count taken before the new row is made becomes that row's position.
            int rows = countRows(this.calculation);
            realm.beginTransaction();
            Row row = realm.createObject(Row.class, UUID.randomUUID().toString());
            this.calculation.getRows().add(row);
            row.setKind(type);
            row.setValue(value);
            // copyToRealm turns the unmanaged placeholder into a new managed CalcItem whose
            // linkedRows holds this row; migrateLinks later walks these items.
            if (calc != null) realm.copyToRealm(calc).getLinkedRows().add(row);
            row.setPosition(rows);
            row.setPercent(asPercent);
            realm.commitTransaction();
        }

        private int countRows(CalcItem item) {
            return realm.where(Row.class).equalTo("row.id", item.getId()).findAll().size();
        }

        /**
         * The position field carries the number from a reference, which migrateLinks reads back as
         * the count it walks to.
         */
        private CalcItem createConstantNode(int value) {
            CalcItem item = new CalcItem();
            item.setPosition(value);
            return item;
        }

    }
}
