/*
 * Builds a preference screen at run time from the input tree of the activity's dynamic Tasker
 * action, and writes each edit straight back into that tree. addPreferences starts the recursion
 * at the root with an empty key prefix. addInputs picks a widget for each getter, recurses into
 * child screens and attaches a listener that turns each change into a setter call. Nothing is kept
 * in shared preferences; fillTaskerBundle serializes the edited tree into the Tasker bundle.
 */
package com.fenvolia.common.tasker.dynamic;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.fenvolia.common.tasker.PreferenceActivitySingle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Edit screen of a dynamic Tasker action, built from the @TaskerInput getters of its input tree:
 * switches for Boolean inputs, lists for options, texts otherwise, and nested screens. A
 * subclass gives the action in createTaskerIntent().
 */
public abstract class ActivityConfigDynamic extends PreferenceActivitySingle {

    @Override
    protected void addPreferences() {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        // taskerIntent must be an IntentTaskerActionPluginDynamic, or the cast throws.
        // getTaskerInput loads the tree from the bundle, or creates it with its defaults.
        addInputs(getPreferenceScreen(), ((IntentTaskerActionPluginDynamic<?>) taskerIntent).getTaskerInput(), "");
    }

    @Override
    protected void fillTaskerBundle() {
        ((IntentTaskerActionPluginDynamic<?>) taskerIntent).saveTaskerInput();
    }

    private void addInputs(PreferenceGroup group, final TaskerDynamicInput input, String keyPrefix) {
        for (final Method getter : input.getInputs()) {
            TaskerInput annotation = getter.getAnnotation(TaskerInput.class);
            Object value = input.getValue(getter);
            // Keys are the text before the first colon of each option. An input with no options
            // gets an empty array and ends up as a text preference unless it is a screen or a
            // Boolean.
            final String[] keys = optionParts(input.getOptions(annotation), 0);
            Preference preference;
            // Screens are checked first, then Boolean return types, so neither kind ever becomes a
            // list.
            if (annotation.IsScreen()) {
                preference = getPreferenceManager().createPreferenceScreen(this);
            } else if (getter.getReturnType() == Boolean.class) {
                SwitchPreference switchPreference = new SwitchPreference(this);
                switchPreference.setChecked(Boolean.TRUE.equals(value));
                preference = switchPreference;
            } else if (keys.length > 0 && annotation.IsOptionsMultiple()) {
                MultiSelectListPreference list = new MultiSelectListPreference(this);
                list.setEntries(optionParts(input.getOptions(annotation), 1));
                list.setEntryValues(keys);
                // The stored value is a comma-joined list of keys; for example "a,c" selects keys
                // a and c.
                if (value != null) list.setValues(new HashSet<>(Arrays.asList(((String) value).split(","))));
                preference = list;
            } else if (keys.length > 0) {
                ListPreference list = new ListPreference(this);
                list.setEntries(optionParts(input.getOptions(annotation), 1));
                list.setEntryValues(keys);
                list.setValue((String) value);
                preference = list;
            } else {
                EditTextPreference text = new EditTextPreference(this);
                text.setText((String) value);
                preference = text;
            }
            // The key is the getter name without its "get". Child screens prefix their parent's
            // key and a dot, so getColor under getAdvanced gives "Advanced.Color", and same-named
            // getters on different screens get different keys.
            String key = keyPrefix + getter.getName().substring(3);
            preference.setKey(key);
            preference.setTitle(getString(annotation.Name()));
            preference.setSummary(getString(annotation.Description()));
            // Not persistent: values live only in the input tree, never in shared preferences.
            preference.setPersistent(false);
            group.addPreference(preference);
            if (annotation.IsScreen()) {
                // The screen itself gets no listener, because its value is the child
                // TaskerDynamicInput; each of the child's own inputs carries its own changes.
                addInputs((PreferenceScreen) preference, (TaskerDynamicInput) value, key + ".");
                continue;
            }
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Set) {
                        ArrayList<String> selected = new ArrayList<>();
                        // Walking keys instead of the set stores the selection in option order,
                        // whatever order the set iterates in.
                        for (String optionKey : keys) if (((Set<?>) newValue).contains(optionKey)) selected.add(optionKey);
                        newValue = TextUtils.join(",", selected);
                    }
                    // An empty text or empty selection is stored as null, so appendBlurb leaves
                    // that input out of the blurb.
                    input.setValue(getter, "".equals(newValue) ? null : newValue);
                    return true;
                }
            });
        }
    }

    /** The keys (part 0) or labels (part 1) of "key:label" options. */
    private static String[] optionParts(String[] options, int part) {
        // An option without a colon serves as both key and label, so "red" gives "red" twice,
        // while "r:Red" gives "r" and "Red". The split limit of 2 keeps any later colons in the
        // label.
        String[] parts = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            String[] split = options[i].split(":", 2);
            parts[i] = split[split.length == 2 ? part : 0];
        }
        return parts;
    }
}
