package model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

/**
 * One line of a calculator. Its Realm class is named "Row", as the migration calls it. operatorType
 * is -2 for a "#" category line, -1 for an "=" line that sums the lines above it, 0..3 for + - x /.
 */
@RealmClass(name = "Row")
public class CalcItem extends RealmObject {
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private int position;
    private int operatorType;
    private String note;
    private int highlightColor;
    private boolean isFromPredefined;
    /** The tokens of this line's expression. */
    private RealmList<Row> rows = new RealmList<>();
    /** Tokens of other lines that link to this line's value. */
    private RealmList<Row> linkedTo = new RealmList<>();
    @LinkingObjects("items")
    private final RealmResults<Calculator> calculator = null;

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return operatorType;
    }

    public void setType(int type) {
        this.operatorType = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getColorIndex() {
        return highlightColor;
    }

    public void setColorIndex(int colorIndex) {
        this.highlightColor = colorIndex;
    }

    public boolean getPredefined() {
        return isFromPredefined;
    }

    public void setPredefined(boolean predefined) {
        this.isFromPredefined = predefined;
    }

    public RealmList<Row> getRows() {
        return rows;
    }

    public void setRows(RealmList<Row> rows) {
        this.rows = rows;
    }

    public RealmList<Row> getLinkedRows() {
        return linkedTo;
    }

    public void setLinkedRows(RealmList<Row> linkedRows) {
        this.linkedTo = linkedRows;
    }

    public RealmResults<Calculator> getCalculators() {
        return calculator;
    }
}
