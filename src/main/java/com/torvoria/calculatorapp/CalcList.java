package com.torvoria.calculatorapp;

import O3.g_2;
import O3.m_2;

import res.Styles;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.realm.M_2;
import io.realm.U_2;
import io.realm.Y_2;
import io.realm.e0_2;
import io.realm.f0_2;
import io.realm.g0_2;
import io.realm.n_2;
import io.realm.p_2;
import io.realm.q_2;

import java.util.Iterator;
import java.util.UUID;

public final class CalcList extends Application {
   public static final Companion Companion = new Companion(null);

   public void onCreate() {
      super.onCreate();
      M_2.q0((Context)this);
      Companion.initRealm();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(g_2 maker) {
         this();
      }

      public final int applySelectedTheme(Context context) {
         m_2.e(context, "context");
         // Same file and key as getSelectedTheme. A missing key reads 0, which selects
         // defaultTheme; any other value selects alternateTheme.
         SharedPreferences sharedPreferences = context.getSharedPreferences("CalcListPreference", 0);
         int selectedTheme = sharedPreferences.getInt("selectedTheme", 0);
         if (selectedTheme == 0) {
            context.setTheme(Styles.defaultTheme);
         } else {
            context.setTheme(Styles.alternateTheme);
         }

         // Returns the raw stored value, so values other than 0 pass through unchanged.
         return selectedTheme;
      }

      public final U_2 createInMemoryConfiguration() {
         // Uses schema version 1 and no migration, unlike the version 7 used by initRealm.
         U_2 configuration = (new U_2.a_2()).g("calcList.realmInMemoryButNo").h(1L).d().b(true).a(true).c();
         m_2.d(configuration, "build(...)");
         return configuration;
      }

      public final int getSelectedTheme(Context context) {
         m_2.e(context, "context");
         return context.getSharedPreferences("CalcListPreference", 0).getInt("selectedTheme", 0);
      }

      public final void initRealm() {
         // Schema version 7. A model change needs a higher version and a matching step in
         // RealmMigration.
         M_2.t0((new U_2.a_2()).g("calclist.realm").h(7L).f(new CalcList.RealmMigration()).b(true).a(true).c());
      }
   }

   public static final class RealmMigration implements Y_2 {
      private static final void setDefaultHighlight(p_2 row) {
         row.Y("highlightColor", 0);
      }

      @Override
      public void a(n_2 realm, long oldVersion, long newVersion) {
         m_2.e(realm, "realm");
         g0_2 schema = realm.B();
         e0_2 rowSchema = schema.f("Row");
         m_2.b(rowSchema);
         if (!rowSchema.j("isFromPredefined")) {
            e0_2 predefinedSchema = schema.f("Row");
            m_2.b(predefinedSchema);
            predefinedSchema.a("isFromPredefined", Boolean.TYPE);
         }

         rowSchema = schema.f("Row");
         m_2.b(rowSchema);
         if (!rowSchema.j("highlightColor")) {
            rowSchema = schema.f("Row");
            m_2.b(rowSchema);
            rowSchema.a("highlightColor", Integer.TYPE);
            e0_2 highlightSchema = schema.f("Row");
            m_2.b(highlightSchema);
            // existing rows start without a highlight colour
            highlightSchema.m(RealmMigration::setDefaultHighlight);
         }

         // The folder gets a random UUID as its primary key, title "Unspecified" and position 0.
         // If there are no calculators it is still created, empty.
         if (!schema.c("Folder")) {
            e0_2 folderSchema = schema.d("Folder");
            e0_2 folderFields = folderSchema.a("id", String.class, q_2.PRIMARY_KEY, q_2.REQUIRED).a("title", String.class).a("position", Integer.TYPE);
            e0_2 calculatorSchema = schema.f("Calculator");
            m_2.b(calculatorSchema);
            folderFields.b("calculators", calculatorSchema);
            // every existing calculator is moved into one default folder
            p_2 defaultFolder = realm.K("Folder", UUID.randomUUID().toString());
            defaultFolder.Z("title", "Unspecified");
            defaultFolder.Y("position", 0);
            f0_2 all = realm.L("Calculator").p();
            Iterator iterator = all.iterator();
            m_2.d(iterator, "iterator(...)");

            while(iterator.hasNext()) {
               p_2 it = (p_2)iterator.next();
               defaultFolder.V("calculators").add(it);
            }
         }

      }
   }
}
