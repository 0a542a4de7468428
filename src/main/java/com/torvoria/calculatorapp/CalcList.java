/*
 * Sets the app up at start: it prepares Realm, installs the on-disk default configuration with its
 * migration, and opens the CalcDatabaseHelper database once. The Companion reads the theme and
 * layout choices from the private CalcListPreference preferences and builds an in-memory Realm
 * configuration. The outer class's static methods only forward to it. RealmMigration brings any
 * older on-disk schema up to version 7.
 */
package com.torvoria.calculatorapp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.CalcDatabaseHelper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;

import java.util.Iterator;
import java.util.UUID;

public final class CalcList extends Application {
   public static final Companion Companion = new Companion(null);

   public void onCreate() {
      super.onCreate();
      // Realm.init has to run before initRealm, because Realm requires it before a
      // RealmConfiguration.Builder can be made.
      Realm.init(this);
      Companion.initRealm();
      // The helper's writable database is opened once at startup and closed straight away; nothing
      // is kept open for later.
      new CalcDatabaseHelper(this).getWritableDatabase().close();
   }

   // The Companion's members in static form, as Kotlin callers call them (what @JvmStatic gives).
   public static int applySelectedTheme(Context context) {
      return Companion.applySelectedTheme(context);
   }

   public static RealmConfiguration createInMemoryConfiguration() {
      return Companion.createInMemoryConfiguration();
   }

   public static int getSelectedTheme(Context context) {
      return Companion.getSelectedTheme(context);
   }

   public static int getLayoutMode(Context context) {
      return Companion.getLayoutMode(context);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final int applySelectedTheme(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         // Mode 0 is Context.MODE_PRIVATE. A stored 0, or no stored value, picks defaultTheme; any
         // other number, such as 1 or 5, picks alternateTheme. The raw number is returned either
         // way. As with any setTheme call, the theme only affects views inflated after it.
         SharedPreferences sharedPreferences = context.getSharedPreferences("CalcListPreference", 0);
         int selectedTheme = sharedPreferences.getInt("selectedTheme", 0);
         if (selectedTheme == 0) {
            context.setTheme(R.style.defaultTheme);
         } else {
            context.setTheme(R.style.alternateTheme);
         }

         return selectedTheme;
      }

      public final RealmConfiguration createInMemoryConfiguration() {
         // Uses its own name rather than calclist.realm, is at schema version 1 and has no
         // migration. Being in memory, its data lasts only while a Realm on it stays open.
         RealmConfiguration configuration = (new RealmConfiguration.Builder()).name("calcList.realmInMemoryButNo").schemaVersion(1L).inMemory().allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build();
         Intrinsics.checkNotNullExpressionValue(configuration, "build(...)");
         return configuration;
      }

      public final int getSelectedTheme(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return context.getSharedPreferences("CalcListPreference", 0).getInt("selectedTheme", 0);
      }

      /** The layout mode of the lists of calculations (CalcListPreference "layoutMode"); 0 when none is stored. */
      public final int getLayoutMode(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return context.getSharedPreferences("CalcListPreference", 0).getInt("layoutMode", 0);
      }

      public final void initRealm() {
         // Every later default Realm uses this configuration. A file at an older schema version
         // goes through RealmMigration, and UI-thread reads and writes are allowed so screens can
         // query directly.
         Realm.setDefaultConfiguration((new RealmConfiguration.Builder()).name("calclist.realm").schemaVersion(7L).migration(new CalcList.RealmMigration()).allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build());
      }
   }

   public static final class RealmMigration implements io.realm.RealmMigration {
      private static final void setDefaultHighlight(DynamicRealmObject row) {
         row.setInt("highlightColor", 0);
      }

      @Override
      public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
         Intrinsics.checkNotNullParameter(realm, "realm");
         RealmSchema schema = realm.getSchema();
         RealmObjectSchema rowSchema = schema.get("Row");
         // Row must already exist; if it does not, checkNotNull throws and the migration fails.
         Intrinsics.checkNotNull(rowSchema);
         if (!rowSchema.hasField("isFromPredefined")) {
            RealmObjectSchema predefinedSchema = schema.get("Row");
            Intrinsics.checkNotNull(predefinedSchema);
            // A primitive, non-nullable boolean, so rows that existed before read false.
            predefinedSchema.addField("isFromPredefined", Boolean.TYPE);
         }

         rowSchema = schema.get("Row");
         Intrinsics.checkNotNull(rowSchema);
         if (!rowSchema.hasField("highlightColor")) {
            rowSchema = schema.get("Row");
            Intrinsics.checkNotNull(rowSchema);
            rowSchema.addField("highlightColor", Integer.TYPE);
            RealmObjectSchema highlightSchema = schema.get("Row");
            Intrinsics.checkNotNull(highlightSchema);
            // existing rows start without a highlight colour
            highlightSchema.transform(RealmMigration::setDefaultHighlight);
         }

         if (!schema.contains("Folder")) {
            RealmObjectSchema folderSchema = schema.create("Folder");
            // id is a required primary key, so each folder needs a distinct non-null string. title
            // is left nullable.
            RealmObjectSchema folderFields = folderSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED).addField("title", String.class).addField("position", Integer.TYPE);
            RealmObjectSchema calculatorSchema = schema.get("Calculator");
            Intrinsics.checkNotNull(calculatorSchema);
            folderFields.addRealmListField("calculators", calculatorSchema);
            // every existing calculator is moved into one default folder
            DynamicRealmObject defaultFolder = realm.createObject("Folder", UUID.randomUUID().toString());
            defaultFolder.setString("title", "Unspecified");
            defaultFolder.setInt("position", 0);
            RealmResults<DynamicRealmObject> all = realm.where("Calculator").findAll();
            Iterator iterator = all.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");

            // Each Calculator found is appended to the folder's calculators list. With no
            // calculators, the folder is created empty.
            while(iterator.hasNext()) {
               DynamicRealmObject it = (DynamicRealmObject)iterator.next();
               defaultFolder.getList("calculators").add(it);
            }
         }

      }
   }
}
