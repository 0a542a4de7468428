/*
 * Realm model of one calculation. It stores scalar fields, the current line and a to-many link to
 * its lines. Its folders are not written here; Realm fills them in from Folder.calculators.
 */
package model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

/** One calculation: its lines (items) in position order and the line that stands for its value. */
public class Calculator extends RealmObject {
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private String title;
    private int position;
    /**
     * saveCalculator in ListCalcViewModel treats 0 as not yet set and fills it in when it first
     * writes the calculation.
     */
    private long created;
    private long modified;
    private CalcItem currentItem;
    private RealmList<CalcItem> items = new RealmList<>();
    /**
     * Realm fills this with every Folder whose calculators list holds this calculation. The field
     * is final and null because only managed objects get it filled in.
     */
    @LinkingObjects("calculators")
    private final RealmResults<Folder> folder = null;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public CalcItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(CalcItem currentItem) {
        this.currentItem = currentItem;
    }

    public RealmList<CalcItem> getItems() {
        return items;
    }

    public void setItems(RealmList<CalcItem> items) {
        this.items = items;
    }

    /**
     * Can hold more than one folder, since nothing in these models stops two folders from listing
     * the same calculation.
     */
    public RealmResults<Folder> getFolders() {
        return folder;
    }
}
