/*
 * Runs the Query Contacts 2 action in two steps that share this object's fields, so fire must run
 * before fillLocalVarsAndValues. fire turns the requested field names, plus any variables the
 * phone, group and email filters read, into a selection and projection for one contacts Data
 * query. It then sorts the rows and groups them by lookup key, dropping rows rejected by the name,
 * phone type or primary-only filters. Contacts that fail the whole-contact checks are removed, and
 * lite mode keeps at most 20. fillLocalVarsAndValues writes one variable per requested field and
 * contact, numbered from 1.
 */
package com.fenvolia.autocontacts.intent;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.activity.ActivityConfigQueryContacts2;
import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.autocontacts.query2.json.ContactDatas;
import com.fenvolia.autocontacts.query2.json.ContactGroup;
import com.fenvolia.autocontacts.query2.json.ContactGroups;
import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.autocontacts.query2.json.InputQuery2Filter;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import app.contacts.query.FilterChain;
import app.contacts.query.MimeTypeFilter;
import columns.VariableColumns;
import contactsort.SorterList;
import taskervars.TaskerVariables;

/**
 * Query Contacts 2: the contacts data rows that pass the InputQuery2 filters, grouped per contact
 * and sorted, handed to Tasker as %ac arrays of the chosen fields, one element per contact (a
 * contact's several values joined by the Query Joiner, "," when unset; "" when it has none).
 */
public class IntentQueryContacts2 extends IntentTaskerActionPluginDynamicBase<InputQuery2> {
    /**
     * Only the variables the caller asked for; fire sets this before the filter variables are
     * added, and fillLocalVarsAndValues reads it.
     */
    private ArrayList<TaskerVariableClass> fields;
    /**
     * The contacts that passed every filter, in output order; the contact at index i gets the
     * suffix i + 1.
     */
    private ArrayList<ContactDatas> contacts;
    /**
     * Loaded on the first group lookup and reused for the rest of this object's life.
     */
    private ContactGroups groups;

    public IntentQueryContacts2(Context context) {
        super(context);
    }

    public IntentQueryContacts2(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public ActionFireResult fire() {
        InputQuery2 input = getTaskerInput();
        InputQuery2Filter filter = input.getQueryFilterSettings();
        String[] requested = Util.splitValues(input.getQueryContactsFieldsToGet());
        // A null result from splitValues counts as no fields. The names are copied into a mutable
        // list because filter variables are appended to it below.
        ArrayList<String> names = new ArrayList<>(Arrays.asList(requested == null ? new String[0] : requested));
        fields = TaskerVariables.fromNames(names);
        // The phone, group and email filters below read those rows, so they are queried too.
        String number = filter.getQueryContactNumber();
        String phoneType = filter.getContactQueryPhoneType();
        String groupLabel = filter.getContactQueryGroupLabel();
        String email = filter.getQueryContactEmail();
        // True when a number, a phone type or the primary-only option is set; the number-type
        // variable is then queried, and contacts without a number are dropped further down.
        boolean phoneFilter = Util.isNotEmpty(number) || Util.isNotEmpty(phoneType) || filter.getContactOnlyPhoneDefault();
        if (phoneFilter) names.add(getVarNamePrefix() + ContactData.VARIABLE_NUMBER_TYPE);
        if (Util.isNotEmpty(groupLabel)) names.add(getVarNamePrefix() + ContactData.VARIABLE_CONTACT_GROUP);
        if (Util.isNotEmpty(email)) names.add(getVarNamePrefix() + ContactData.VARIABLE_EMAIL);
        ArrayList<TaskerVariableClass> queried = TaskerVariables.fromNames(names);
        // Starts with a condition that is always true, so the selection stays valid even when no
        // filter adds anything.
        StringBuilder selection = new StringBuilder("1 = 1");
        FilterChain.appendFilters(selection, input, queried);
        String sort = input.getContactSort();
        // The sort variables join queried only so that their columns reach the projection.
        queried.addAll(SorterList.getSortVariablesFor(sort));
        // The lookup key is needed for grouping, and the MIME type, _id, data4 and is_primary for
        // the row checks. The LinkedHashSet keeps this order and drops any variable column that
        // repeats one of them.
        LinkedHashSet<String> projection = new LinkedHashSet<>(Arrays.asList("lookup", "display_name", "mimetype", "_id", "data4", "is_primary"));
        projection.addAll(Arrays.asList(VariableColumns.getColumnNames(queried)));
        ContactDatas rows = Util.queryInto(context, new ContactDatas(), ContactData.class, ContactsContract.Data.CONTENT_URI, selection.toString(), null, projection.toArray(new String[0]));

        // Sorted rows with a sort value come first, so each contact takes the place of its first one.
        TaskerVariableClass sortVariable = SorterList.getVariableFor(sort);
        if (sortVariable != null) {
            SorterList.sortAll(sort, input.getContactSortDirectionEnum() == InputQuery2.ContactSortDirection.Descending, rows);
            ContactDatas ordered = new ContactDatas();
            // Rows with a sort value come first and rows without one after, each group in its
            // sorted order; for example, sorted rows x (no value), y, z become y, z, x.
            for (ContactData row : rows) if (sortVariable.getValue(row) != null) ordered.add(row);
            for (ContactData row : rows) if (sortVariable.getValue(row) == null) ordered.add(row);
            rows = ordered;
        }

        String regex = filter.getFilterAdvancedSettings().getQueryContactNameRegex();
        // An empty regex turns the name filter off. Otherwise find() matches anywhere in the name,
        // and String.valueOf turns a null name into "null".
        Pattern namePattern = Util.isEmpty(regex) ? null : Pattern.compile(regex);
        LinkedHashMap<String, ContactDatas> byContact = new LinkedHashMap<>();
        for (ContactData row : rows) {
            if (namePattern != null && !namePattern.matcher(String.valueOf(row.getName())).find()) continue;
            boolean phone = row.getPhoneNumber() != null;
            // The phone type and primary-only checks drop only phone rows; the contact's other
            // rows are still kept.
            if (phone && Util.isNotEmpty(phoneType) && !phoneType.equalsIgnoreCase(row.getPhoneNumberType())) continue;
            if (phone && filter.getContactOnlyPhoneDefault() && !row.isPrimary()) continue;
            // LinkedHashMap keeps the order in which lookup keys are first seen, so after the sort
            // each contact sits where its first row was.
            if (!byContact.containsKey(row.getLookup())) byContact.put(row.getLookup(), new ContactDatas());
            byContact.get(row.getLookup()).add(row);
        }
        contacts = new ArrayList<>();
        TaskerVariableClass numbers = variable(ContactData.VARIABLE_NUMBER), groupIds = variable(ContactData.VARIABLE_CONTACT_GROUP), emails = variable(ContactData.VARIABLE_EMAIL);
        for (ContactDatas contact : byContact.values()) {
            if (Util.isNotEmpty(number) && contact.getByNumber(number) == null) continue;
            // With any phone filter set, a contact left without a number value is dropped,
            // including one whose phone rows were all removed above.
            if (phoneFilter && values(contact, numbers).isEmpty()) continue;
            // Compares the contact's group titles with the label, ignoring case.
            if (Util.isNotEmpty(groupLabel) && !containsIgnoreCase(values(contact, groupIds), groupLabel)) continue;
            if (Util.isNotEmpty(email) && values(contact, emails).isEmpty()) continue;
            // Checked before adding, so lite mode stops the scan with exactly 20 contacts and
            // never adds a 21st.
            if (contacts.size() == 20 && UtilAutoContacts.isLite(context)) break;
            contacts.add(contact);
        }
        // Reports success even when no contact matches; contacts is then empty, and no numbered
        // variables are written.
        return new ActionFireResult(true);
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
        String joiner = getTaskerInput().getQueryAdvancedSettings().getQueryJoiner();
        // A null joiner falls back to the string resource; an empty joiner is kept as it is.
        if (joiner == null) joiner = context.getString(R.string.query2_joiner_default);
        for (TaskerVariableClass field : fields) {
            for (int i = 0; i < contacts.size(); i++) {
                // The name loses its "()" and gets a 1-based index: a field named f() with two
                // contacts gives f1 and f2. A contact with no values gets an empty string.
                localVarsAndValues.put(field.getName().replace("()", "") + (i + 1), TextUtils.join(joiner, values(contacts.get(i), field)));
            }
        }
    }

    @Override
    protected Class getConfigActivity() {
        return ActivityConfigQueryContacts2.class;
    }

    /**
     * The contact's distinct non-empty values of a variable (group ids as their titles). A variable
     * of no MIME type is the same on every row and is read once.
     */
    private LinkedHashSet<String> values(ContactDatas contact, TaskerVariableClass variable) {
        // The variable's name without "()" and without the prefix; it is used to detect the group
        // variable and to look up the MIME type.
        String name = variable.getName().replace("()", "").substring(getVarNamePrefix().length());
        LinkedHashSet<String> values = new LinkedHashSet<>();
        for (ContactData row : contact) {
            String value = (String) variable.getValue(row);
            if (Util.isNotEmpty(value) && ContactData.VARIABLE_CONTACT_GROUP.equals(name)) {
                if (groups == null) groups = new ContactGroups();
                ContactGroup group = groups.get(value);
                // A group id with no matching group is kept as the raw id.
                value = group == null ? value : group.getTitle();
            }
            if (Util.isNotEmpty(value)) values.add(value);
            // A name with no known MIME type is read from the first row only, and the loop stops
            // once that value is added.
            if (MimeTypeFilter.getKnownMimeTypes().findByName(name) == null) break;
        }
        return values;
    }

    private static boolean containsIgnoreCase(LinkedHashSet<String> values, String value) {
        for (String item : values) {
            if (item.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private TaskerVariableClass variable(String name) {
        return TaskerVariables.fromNames(new ArrayList<>(Collections.singletonList(getVarNamePrefix() + name))).get(0);
    }
}
