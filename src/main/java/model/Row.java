package model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

/**
 * One token of a line's expression: an operator (operatorType 0..5 = + - x / ( ), then functions)
 * with its operand, a number (value, percent) or a link to another line (that line's linkedTo).
 */
@RealmClass(name = "Token")
public class Row extends RealmObject {
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private int position;
    private int operatorType;
    private Double value;
    private boolean percent;
    private String text;
    /** The line whose expression holds this token. */
    @LinkingObjects("rows")
    private final RealmResults<CalcItem> row = null;
    /** The line this token links to. */
    @LinkingObjects("linkedTo")
    private final RealmResults<CalcItem> operands = null;

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getKind() {
        return operatorType;
    }

    public void setKind(int kind) {
        this.operatorType = kind;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public boolean isPercent() {
        return percent;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RealmResults<CalcItem> getOwners() {
        return row;
    }

    public RealmResults<CalcItem> getOperands() {
        return operands;
    }
}
