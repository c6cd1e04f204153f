/*
 * Builds the MIME-type part of the contact data query from the requested output variables. Each
 * variable name is looked up in a lazily built, process-wide table that maps it to a contacts data
 * MIME type, an optional data4 value and a non-empty flag. The matching types become parenthesised
 * mimetype tests joined by OR. Flagged types also require the variable's data columns to be
 * non-empty, unless the query asks for empty fields. When the query sorts by a known variable,
 * that variable's type and the variable itself are added so its rows are read too.
 */
package app.contacts.query;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.TaskerVariableClass;
import callbacks.Function;
import contactsort.SorterList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MimeTypeFilter extends QueryFilter {
    /**
     * The caller's list, kept by reference. buildSelection can append the sort variable to it, and
     * the caller sees that addition.
     */
    private ArrayList variables;

    private void appendClose(StringBuilder sb) {
        sb.append(") ");
    }

    private static MimeTypeList knownMimeTypes = null;

    /**
     * Synchronized on the class, so concurrent first calls build the table only once. Every later
     * call returns the same list, so a change made to it affects every filter.
     */
    public static synchronized MimeTypeList getKnownMimeTypes() {
        if (knownMimeTypes == null) {
            knownMimeTypes = new MimeTypeList();
            // These first two entries share one MIME type and differ only in the extra value,
            // which buildSelection compares with data4.
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_HANGOUTS, "vnd.android.cursor.item/vnd.googleplus.profile.comm","10"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_HANGOUTS_VIDEO, "vnd.android.cursor.item/vnd.googleplus.profile.comm","14"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_WHATSAPP, "vnd.android.cursor.item/vnd.com.whatsapp.profile"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_WHATSAPP_CALL, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_VIBER, "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_SKYPE, "vnd.android.cursor.item/com.skype.android.chat.action"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_THREEMA, "vnd.android.cursor.item/vnd.ch.threema.app.profile"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_MYENIGMA, "vnd.android.cursor.item/vnd.myenigma.profile"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_WECHAT, "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_TELEGRAM, "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile"));
            // Several keys map to the same MIME type, such as the number and number-type
            // variables. Each requested key adds its own OR group, so one type can appear more
            // than once.
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NUMBER, Phone.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NUMBER_TYPE, Phone.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EMAIL, Email.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EMAIL_TYPE, Email.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_STREET, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_NEIGHBORHOOD, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_POBOX, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_CITY, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_REGION, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_POSTCODE, StructuredPostal.CONTENT_ITEM_TYPE));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_ADDRESS_COUNTRY, StructuredPostal.CONTENT_ITEM_TYPE));
            // The entries from here on set the non-empty flag. Unless empty fields are requested,
            // rows of these types also need non-empty data columns.
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EVENT_LABEL, Event.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EVENT_START_DATE, Event.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EVENT_NEXT_DATE, Event.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EVENT_TYPE, Event.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_EVENT_TYPE_LABEL, Event.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NICKNAME, Nickname.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NICKNAME_TYPE, Nickname.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_WEBSITE, Website.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_WEBSITE_NAME, Website.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NOTE, Note.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_NOTE_NAME, Note.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType(ContactData.VARIABLE_CONTACT_GROUP, GroupMembership.CONTENT_ITEM_TYPE).setRequiresNonEmpty(true));
        }
        return knownMimeTypes;
    }

    /**
     * Paired with appendClose around each type's group.
     */
    private void appendOpen(StringBuilder sb) {
        sb.append(" (");
    }

    public MimeTypeFilter(ArrayList variables) {
        this.variables = variables;
    }

    @Override
    protected String formatValue(Object value) {
        // getQueryValue hands over the whole input query, which is why the value is cast to
        // InputQuery2 here.
        return buildSelection((InputQuery2) value);
    }

    protected String buildSelection(InputQuery2 inputQuery2) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Maps each requested variable to its table entry by its name with "()" removed.
        // findByName gives null for names not in the table.
        MimeTypeList mimeTypes = new MimeTypeList(UtilList.mapCollection(this.variables, new Function<TaskerVariableClass, MimeType>() {
            @Override
            public MimeType call(TaskerVariableClass variable) {
                return MimeTypeFilter.getKnownMimeTypes().findByName(variable.getName().replace("()", ""));
            }
        }));
        String contactSort = inputQuery2.getContactSort();
        if (Util.isNotEmpty(contactSort)) {
            // The sort key is added only when it names both a table entry and a sorter variable.
            MimeType sortMimeType = getKnownMimeTypes().findByName(contactSort);
            TaskerVariableClass sortVariable = SorterList.getVariableFor(contactSort);
            if (sortMimeType != null && sortVariable != null) {
                mimeTypes.add(sortMimeType);
                // Appends to the shared variables list, so the lookup of the variable to check for
                // empty fields below can also find the sort variable.
                this.variables.add(sortVariable);
            }
        }
        if (mimeTypes.size() > 0) {
            Iterator it = mimeTypes.iterator();
            while (it.hasNext()) {
                MimeType mimeType = (MimeType) it.next();
                if (count > 0) {
                    sb.append(" OR ");
                }
                // Each type gives a group such as (mimetype = 'type' AND data4 = extra AND column
                // <> ''). The groups are joined with OR.
                appendOpen(sb);
                sb.append("mimetype");
                sb.append(" = '");
                sb.append(mimeType.getMimeType());
                sb.append("'");
                String extra = mimeType.getExtra();
                if (Util.isNotEmpty(extra)) {
                    sb.append(" AND ");
                    sb.append("data4");
                    sb.append(" = ");
                    // The extra is appended without quotes, so for the table's entries data4 is
                    // compared with a numeric literal.
                    sb.append(extra);
                }
                // Skip rows whose matching column is empty unless empty fields are requested
                if (mimeType.isRequiresNonEmpty() && !inputQuery2.getQueryFilterSettings().getFilterAdvancedSettings().getQueryGetEmptyFields()) {
                    // Finds the first variable in the list whose name, without "()" and a leading
                    // "ac", equals this type's key. Only that variable's columns get the non-empty
                    // test.
                    final TaskerVariableClass matchingVariable = (TaskerVariableClass) UtilList.findFirst(CommonApplication.getContext(), this.variables, new Function<TaskerVariableClass, Boolean>() {
                        @Override
                        public Boolean call(TaskerVariableClass variable) {
                            String nameWithoutSymbols = variable.getName().replace("()", "");
                            if (nameWithoutSymbols.startsWith("ac")) {
                                nameWithoutSymbols = nameWithoutSymbols.substring(2);
                            }
                            return Boolean.valueOf(mimeType.getKey().equals(nameWithoutSymbols));
                        }
                    });
                    // VariableColumns gives the data columns of that variable, and each one
                    // becomes an AND column <> '' test.
                    for (String column : columns.VariableColumns.getColumnNames(new ArrayList(Arrays.asList(matchingVariable)))) {
                        sb.append(" AND ");
                        sb.append(column);
                        sb.append(" <> ''");
                    }
                }
                appendClose(sb);
                count++;
            }
        }
        // Returns an empty string when no variable maps to a type and no sort key is added.
        return sb.toString();
    }

    /**
     * Returns the whole input rather than one setting, because the clause depends on the sort and
     * the empty-fields option as well as the variables.
     */
    @Override
    protected InputQuery2 getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2;
    }

    /**
     * One table row: the variable key it matches, the MIME type, an optional data4 value and
     * whether rows with empty data columns are excluded.
     */
    public static class MimeType {
        private String extra;
        private String key;
        private String mimeType;
        private boolean requiresNonEmpty;

        public MimeType(String key, String mimeType) {
            this.key = key;
            this.mimeType = mimeType;
        }

        public String getExtra() {
            return this.extra;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        public String getKey() {
            return this.key;
        }

        public boolean isRequiresNonEmpty() {
            return this.requiresNonEmpty;
        }

        /**
         * Returns this so table entries can set the flag inline while being added.
         */
        public MimeType setRequiresNonEmpty(boolean requiresNonEmpty) {
            this.requiresNonEmpty = requiresNonEmpty;
            return this;
        }

        public MimeType(String key, String mimeType, String extra) {
            this(key, mimeType);
            this.extra = extra;
        }
    }

    /**
     * A raw ArrayList whose elements are MimeType entries, cast on read.
     */
    public static class MimeTypeList extends ArrayList {
        /**
         * Linear search by key. A null or empty name gives null, and a leading "ac" is dropped
         * before comparing, so "acX" and "X" both find key X. With no match the result is null.
         */
        public MimeType findByName(String name) {
            if (Util.isEmpty(name)) {
                return null;
            }
            for (Object entry : this) {
                MimeType mimeType = (MimeType) entry;
                String key = mimeType.getKey();
                if (name.startsWith("ac")) {
                    name = name.substring(2);
                }
                if (key.equals(name)) {
                    return mimeType;
                }
            }
            return null;
        }

        public MimeTypeList() {
        }

        /**
         * Copies the given collection; buildSelection uses it for the mapped variable entries.
         */
        public MimeTypeList(Collection collection) {
            super(collection);
        }
    }
}
