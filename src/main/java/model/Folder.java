/*
 * Realm model of a folder. It owns the forward link to its calculators, which Realm mirrors back
 * as Calculator.getFolders().
 */
package model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

/** A named group of calculators, ordered by position on the folder list. */
public class Folder extends RealmObject {
    @PrimaryKey
    @Required
    private String id = UUID.randomUUID().toString();
    private String title;
    private int position;
    /**
     * Keeps insertion order. FolderRepository appends unfiled calculators here sorted by their
     * position.
     */
    private RealmList<Calculator> calculators = new RealmList<>();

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

    public RealmList<Calculator> getCalculators() {
        return calculators;
    }

    public void setCalculators(RealmList<Calculator> calculators) {
        this.calculators = calculators;
    }
}
