/*
 * Provides the settings screen for the editor and camera modes and the store of each mode's
 * random-operation choices. The activity hosts SettingsFragment, which reads mode and type from
 * the launching intent, removes the preferences that do not apply and fills the multi-select
 * random-operations list from that mode's resource arrays. Choices are saved under
 * PREF_SETTINGS_RANDOM_OPS plus the mode number, the key loadRandomOps reads, so other screens get
 * either the user's set or the mode's default array. While the fragment is resumed, a
 * shared-preference listener enables the random-effect option only when capture-N is on.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.util2.PreferenceStore;
import tool.video.multipleblender.bgeraser.magiccut.R;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Picks the default-values array for the mode, then returns the set stored under
     * PREF_SETTINGS_RANDOM_OPS plus the mode (for mode 21, PREF_SETTINGS_RANDOM_OPS21), falling
     * back to that array when nothing is stored. The mapping mirrors initRandomOpsPreference; a
     * mode changed in only one switch would show one default set in settings and apply another
     * here.
     */
    public static Set<String> loadRandomOps(int mode, Context context) {
        int id = R.array.blurEditorRandomOpsDefaultValues;
        switch (mode) {
            case 1:
                id = R.array.defaultCameraRandomOpsDefaultValues;
                break;

            case 11:
                id = R.array.defaultEditorRandomOpsDefaultValues;
                break;
            case 2:
                id = R.array.blenderCameraRandomOpsDefaultValues;
                break;
            case 21:
                id = R.array.blenderEditorRandomOpsDefaultValues;
                break;
            case 3:
                id = R.array.collageCameraRandomOpsDefaultValues;
                break;

            case 31:
                id = R.array.collageEditorGRandomOpsDefaultValues;
                break;
            case 33:
                id = R.array.collageEditorFRandomOpsDefaultValues;
                break;
            case 32:
                id = R.array.collageEditorSRandomOpsDefaultValues;
                break;
            case 41:
                id = R.array.shapeEditorRandomOpsDefaultValues;
                break;
            case 4:
                id = R.array.shapeCameraRandomOpsDefaultValues;
                break;
            // Modes 6 and 61 share the blur editor set.
            case 6:
            case 61:
                id = R.array.blurEditorRandomOpsDefaultValues;
                break;
            case 7:
                id = R.array.pipEditorRandomOpsDefaultValues;
                break;
            case 71:
                id = R.array.pipCameraRandomOpsDefaultValues;
                break;
            case 101:
                id = R.array.squareEditorRandomOpsDefaultValues;
                break;

            case 5:
                id = R.array.mirrorCameraRandomOpsDefaultValues;
                break;

            case 51:
                id = R.array.mirrorEditorRandomOpsDefaultValues;
                break;

            // Any other mode uses the default camera set.
            default:
                id = R.array.defaultCameraRandomOpsDefaultValues;
                break;
        }

        // The default set is built before the lookup, so the resource array is read on every call
        // even when a stored set exists.
        Set<String> defaultValues = PreferenceStore.getInstance().getStringSet("PREF_SETTINGS_RANDOM_OPS" + mode, new HashSet<>(Arrays.asList(context.getResources().getStringArray(id))));

        return defaultValues;
    }

    /**
     * Empty hook, run as the last step of onCreate after the fragment transaction is committed.
     */
    public void onSetupComplete() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tr_activity_editor_and_camera_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Uses the framework fragment manager, matching SettingsFragment's base class, the
        // platform PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
        onSetupComplete();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        // Every item reports handled, so no menu selection reaches the superclass.
        return true;
    }

    /**
     * Its state is set up in onCreate: first mode and type, then the per-mode arrays that
     * getSavedRandomOps and buildSummary depend on.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * Mode number from INTENT_SETTINGS_MODE, default 1; selects the resource arrays and forms
         * the storage key suffix.
         */
        public int mode;
        /**
         * Layout type from INTENT_SETTINGS_TYPE, default 1; decides which preferences onCreate
         * removes.
         */
        private int type;

        /**
         * entries and entryValues are parallel: entries[i] is the label shown for entryValues[i].
         */
        private String[] entries;
        private String[] entryValues;
        private String[] defaultValues;

        /**
         * Linear search for the label of a stored value; an unknown value yields an empty string,
         * and a found label is returned upper-cased.
         */
        private String findEntryLabel(String entryValue) {
            String entryLabel = "";
            for (int i = 0; i < entries.length; i++) {
                if (entryValue.equals(entryValues[i])) {
                    entryLabel = entries[i];
                    break;
                }
            }
            return entryLabel.toUpperCase();
        }

        /**
         * Loads the mode's label, value and default arrays into the fields, binds them to the
         * PREF_RANDOM_OPERATIONS list and attaches listeners that reload and save its selection.
         */
        private void initRandomOpsPreference() {
            int entriesId = R.array.blurEditorRandomOpsEntries;
            int valuesId = R.array.blurEditorRandomOpsValues;
            int defaultValuesId = R.array.blurEditorRandomOpsDefaultValues;

            switch (mode) {
                case 1:
                    entriesId = R.array.defaultCameraRandomOpsEntries;
                    valuesId = R.array.defaultCameraRandomOpsValues;
                    defaultValuesId = R.array.defaultCameraRandomOpsDefaultValues;
                    break;

                case 11:
                    entriesId = R.array.defaultEditorRandomOpsEntries;
                    valuesId = R.array.defaultEditorRandomOpsValues;
                    defaultValuesId = R.array.defaultEditorRandomOpsDefaultValues;
                    break;
                case 2:
                    entriesId = R.array.blenderCameraRandomOpsEntries;
                    valuesId = R.array.blenderCameraRandomOpsValues;
                    defaultValuesId = R.array.blenderCameraRandomOpsDefaultValues;
                    break;
                case 21:
                    entriesId = R.array.blenderEditorRandomOpsEntries;
                    valuesId = R.array.blenderEditorRandomOpsValues;
                    defaultValuesId = R.array.blenderEditorRandomOpsDefaultValues;
                    break;
                case 3:
                    entriesId = R.array.collageCameraRandomOpsEntries;
                    valuesId = R.array.collageCameraRandomOpsValues;
                    defaultValuesId = R.array.collageCameraRandomOpsDefaultValues;
                    break;

                case 31:
                    entriesId = R.array.collageEditorGRandomOpsEntries;
                    valuesId = R.array.collageEditorGRandomOpsValues;
                    defaultValuesId = R.array.collageEditorGRandomOpsDefaultValues;
                    break;
                case 33:
                    entriesId = R.array.collageEditorFRandomOpsEntries;
                    valuesId = R.array.collageEditorFRandomOpsValues;
                    defaultValuesId = R.array.collageEditorFRandomOpsDefaultValues;
                    break;
                case 32:
                    entriesId = R.array.collageEditorSRandomOpsEntries;
                    valuesId = R.array.collageEditorSRandomOpsValues;
                    defaultValuesId = R.array.collageEditorSRandomOpsDefaultValues;
                    break;
                case 41:
                    entriesId = R.array.shapeEditorRandomOpsEntries;
                    valuesId = R.array.shapeEditorRandomOpsValues;
                    defaultValuesId = R.array.shapeEditorRandomOpsDefaultValues;
                    break;
                case 4:
                    entriesId = R.array.shapeCameraRandomOpsEntries;
                    valuesId = R.array.shapeCameraRandomOpsValues;
                    defaultValuesId = R.array.shapeCameraRandomOpsDefaultValues;
                    break;

                case 5:
                    entriesId = R.array.mirrorCameraRandomOpsEntries;
                    valuesId = R.array.mirrorCameraRandomOpsValues;
                    defaultValuesId = R.array.mirrorCameraRandomOpsDefaultValues;
                    break;
                case 51:
                    entriesId = R.array.mirrorEditorRandomOpsEntries;
                    valuesId = R.array.mirrorEditorRandomOpsValues;
                    defaultValuesId = R.array.mirrorEditorRandomOpsDefaultValues;
                    break;
                case 6:
                case 61:
                    entriesId = R.array.blurEditorRandomOpsEntries;
                    valuesId = R.array.blurEditorRandomOpsValues;
                    defaultValuesId = R.array.blurEditorRandomOpsDefaultValues;
                    break;
                case 7:
                    entriesId = R.array.pipEditorRandomOpsEntries;
                    valuesId = R.array.pipEditorRandomOpsValues;
                    defaultValuesId = R.array.pipEditorRandomOpsDefaultValues;
                    break;
                case 71:
                    entriesId = R.array.pipCameraRandomOpsEntries;
                    valuesId = R.array.pipCameraRandomOpsValues;
                    defaultValuesId = R.array.pipCameraRandomOpsDefaultValues;
                    break;
                case 101:
                    entriesId = R.array.squareEditorRandomOpsEntries;
                    valuesId = R.array.squareEditorRandomOpsValues;
                    defaultValuesId = R.array.squareEditorRandomOpsDefaultValues;
                    break;

                // Any other mode uses the default camera set.
                default:
                    entriesId = R.array.defaultCameraRandomOpsEntries;
                    valuesId = R.array.defaultCameraRandomOpsValues;
                    defaultValuesId = R.array.defaultCameraRandomOpsDefaultValues;
                    break;
            }

            // These fields must be filled before getSavedRandomOps is called below, since its
            // fallback set comes from defaultValues.
            entries = getContext().getResources().getStringArray(entriesId);
            entryValues = getContext().getResources().getStringArray(valuesId);
            defaultValues = getContext().getResources().getStringArray(defaultValuesId);

            final MultiSelectListPreference pref = (MultiSelectListPreference) findPreference("PREF_RANDOM_OPERATIONS");
            pref.setEntries(entries);
            pref.setEntryValues(entryValues);
            pref.setValues(getSavedRandomOps());

            pref.setSummary(buildSummary());
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Reloads from the store each time the list is clicked, so the dialog opens
                    // with the saved set rather than a stale in-memory one.
                    pref.setValues(getSavedRandomOps());

                    return true;
                }
            });

            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A null value is accepted without saving or updating the summary.
                    if (newValue == null)
                        return true;

                    // Written under the same per-mode key that loadRandomOps reads; the summary is
                    // rebuilt only after the write so it shows the new set, and returning true
                    // also lets the preference keep the value.
                    PreferenceStore.getInstance().putStringSet("PREF_SETTINGS_RANDOM_OPS" + mode, (Set) newValue);
                    pref.setSummary(buildSummary());

                    return true;
                }
            });
        }

        /**
         * Falls back to the mode's default array when getInstance returns null or the store has no
         * set for this key.
         */
        public Set<String> getSavedRandomOps() {
            Set<String> defaultVal = new HashSet<>(Arrays.asList(defaultValues));

            return PreferenceStore.getInstance() == null ? defaultVal : PreferenceStore.getInstance().getStringSet("PREF_SETTINGS_RANDOM_OPS" + mode, defaultVal);
        }

        /**
         * Each label is prepended, so the text lists values in reverse iteration order: iterating
         * values labelled blur then fade gives "[FADE]  [BLUR]  ", which is inserted into the
         * summary format string.
         */
        public String buildSummary() {
            String summary = "";
            Set<String> values = getSavedRandomOps();

            for (String key : values) {
                summary = "[" + findEntryLabel(key) + "]  " + summary;
            }

            return getString(R.string.pref_random_operations_summary, summary);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Both extras default to 1 when the launching intent does not set them.
            mode = getActivity().getIntent().getIntExtra("INTENT_SETTINGS_MODE", 1);
            type = getActivity().getIntent().getIntExtra("INTENT_SETTINGS_TYPE", 1);

            PreferenceCategory pref = (PreferenceCategory) findPreference("PREF_SETTINGS");
            // Type 1 keeps PREF_LARGE_OUTPUT and drops the show-after-capture, random-effect and
            // capture-N options; any other type drops large output, and keeps random effect and
            // capture N only for mode 3.
            if (type != 1) {
                pref.removePreference(findPreference("PREF_LARGE_OUTPUT"));
                if (mode != 3) {
                    pref.removePreference(findPreference("PREF_RANDOM_EFFECT"));
                    pref.removePreference(findPreference("PREF_CAPTURE_N"));
                } else {
                    // For mode 3, random effect starts enabled only when PREF_CAPTURE_N is true in
                    // the store, matching what onSharedPreferenceChanged applies later.
                    findPreference("PREF_RANDOM_EFFECT").setEnabled(PreferenceStore.getInstance().getBoolean("PREF_CAPTURE_N", false));
                }
            } else {
                pref.removePreference(findPreference("PREF_SHOW_AFTER_CAPTURE"));
                pref.removePreference(findPreference("PREF_RANDOM_EFFECT"));
                pref.removePreference(findPreference("PREF_CAPTURE_N"));
            }

            // Runs last, after mode is read, because the arrays and the storage key depend on it.
            initRandomOpsPreference();
        }

        @Override
        public void onPause() {
            // The listener is registered only between onResume and onPause, so changes made while
            // the fragment is paused are not applied.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false leaves a click on any preference this is attached to unhandled, so
            // default behaviour proceeds.
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Toggling PREF_CAPTURE_N enables or disables the random-effect option to match the
            // new value.
            if (key.equals("PREF_CAPTURE_N")) {
                findPreference("PREF_RANDOM_EFFECT").setEnabled(sharedPreferences.getBoolean(key, false));
            }
        }

    }


}
