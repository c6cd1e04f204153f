package app.contacts.query;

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
     * Held by reference; buildSelection may append to this list.
     */
    private ArrayList mimeTypes;

    private void appendClose(StringBuilder sb) {
        sb.append(") ");
    }

    private static MimeTypeList knownMimeTypes = null;

    /**
     * Built once under the class lock. Keys are the names matched by findByName, and several keys
     * share one MIME type.
     */
    public static synchronized MimeTypeList getKnownMimeTypes() {
        if (knownMimeTypes == null) {
            knownMimeTypes = new MimeTypeList();
            // The third argument becomes an extra "data4 = value" condition in the selection.
            knownMimeTypes.add(new MimeType("hangouts_conversation", "vnd.android.cursor.item/vnd.googleplus.profile.comm","10"));
            knownMimeTypes.add(new MimeType("hangouts_video", "vnd.android.cursor.item/vnd.googleplus.profile.comm","14"));
            knownMimeTypes.add(new MimeType("whatsapp_conversation", "vnd.android.cursor.item/vnd.com.whatsapp.profile"));
            knownMimeTypes.add(new MimeType("whatsapp_call", "vnd.android.cursor.item/vnd.com.whatsapp.voip.call"));
            knownMimeTypes.add(new MimeType("viber_conversation", "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message"));
            knownMimeTypes.add(new MimeType("skype_conversation", "vnd.android.cursor.item/com.skype.android.chat.action"));
            knownMimeTypes.add(new MimeType("threema_conversation", "vnd.android.cursor.item/vnd.ch.threema.app.profile"));
            knownMimeTypes.add(new MimeType("myenigma_conversation", "vnd.android.cursor.item/vnd.myenigma.profile"));
            knownMimeTypes.add(new MimeType("wechat_conversation", "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"));
            knownMimeTypes.add(new MimeType("telegram_conversation", "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile"));
            knownMimeTypes.add(new MimeType("number", "vnd.android.cursor.item/phone_v2"));
            knownMimeTypes.add(new MimeType("number_type", "vnd.android.cursor.item/phone_v2"));
            knownMimeTypes.add(new MimeType("email", "vnd.android.cursor.item/email_v2"));
            knownMimeTypes.add(new MimeType("email_type", "vnd.android.cursor.item/email_v2"));
            knownMimeTypes.add(new MimeType("address", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_street", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_neighborhood", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_pobox", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_city", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_region", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_postcode", "vnd.android.cursor.item/postal-address_v2"));
            knownMimeTypes.add(new MimeType("address_country", "vnd.android.cursor.item/postal-address_v2"));
            // Entries marked this way also exclude rows whose columns are empty, unless empty
            // fields are requested.
            knownMimeTypes.add(new MimeType("event_label", "vnd.android.cursor.item/contact_event").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("event_start_date", "vnd.android.cursor.item/contact_event").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("event_next_date", "vnd.android.cursor.item/contact_event").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("event_type", "vnd.android.cursor.item/contact_event").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("event_type_label", "vnd.android.cursor.item/contact_event").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("nickname", "vnd.android.cursor.item/nickname").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("nickname_type", "vnd.android.cursor.item/nickname").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("website", "vnd.android.cursor.item/website").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("website_name", "vnd.android.cursor.item/website").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("note", "vnd.android.cursor.item/note").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("note_name", "vnd.android.cursor.item/note").setRequiresNonEmpty(true));
            knownMimeTypes.add(new MimeType("group_label", "vnd.android.cursor.item/group_membership").setRequiresNonEmpty(true));
        }
        return knownMimeTypes;
    }

    private void appendOpen(StringBuilder sb) {
        sb.append(" (");
    }

    public MimeTypeFilter(ArrayList arrayList) {
        this.mimeTypes = arrayList;
    }

    @Override
    protected String formatValue(Object obj) {
        return buildSelection((InputQuery2) obj);
    }

    /**
     * Each MIME type becomes one parenthesised clause, and the clauses are ORed. For email_v2 and
     * hangouts_conversation the result is " (mimetype = 'vnd.android.cursor.item/email_v2')  OR
     * (mimetype = 'vnd.android.cursor.item/vnd.googleplus.profile.comm' AND data4 = 10) ".
     */
    protected String buildSelection(InputQuery2 inputQuery2) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Variable names are matched with "()" removed.
        MimeTypeList mimeTypes = new MimeTypeList(UtilList.mapCollection(this.mimeTypes, new Function<TaskerVariableClass, MimeType>() {
            @Override
            public MimeType call(TaskerVariableClass taskerVariableClass) {
                return MimeTypeFilter.getKnownMimeTypes().findByName(taskerVariableClass.getName().replace("()", ""));
            }
        }));
        String contactSort = inputQuery2.getContactSort();
        // The sort column's MIME type is added so the sorted rows are selected. Its variable also
        // goes into the field so the non-empty lookup below can find it. This happens only when
        // both are known.
        if (Util.isNotEmpty(contactSort)) {
            MimeType findByName = getKnownMimeTypes().findByName(contactSort);
            TaskerVariableClass variableFor = SorterList.getVariableFor(contactSort);
            if (findByName != null && variableFor != null) {
                mimeTypes.add(findByName);
                this.mimeTypes.add(variableFor);
            }
        }
        // With no MIME types the result is an empty string, and FilterChain then leaves this
        // filter out.
        if (mimeTypes.size() > 0) {
            Iterator it = mimeTypes.iterator();
            while (it.hasNext()) {
                MimeType mimeType = (MimeType) it.next();
                if (count > 0) {
                    sb.append(" OR ");
                }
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
                    // The extra is appended without quotes.
                    sb.append(extra);
                }
                // Skip rows whose matching column is empty unless empty fields are requested
                if (mimeType.isRequiresNonEmpty() && !inputQuery2.getQueryFilterSettings().getFilterAdvancedSettings().getQueryGetEmptyFields()) {
                    // Picks the first variable whose name, without "()" and a leading "ac", equals
                    // this MIME type's key.
                    final TaskerVariableClass taskerVariableClass = (TaskerVariableClass) UtilList.findFirst(CommonApplication.getContext(), this.mimeTypes, new Function<TaskerVariableClass, Boolean>() {
                        @Override
                        public Boolean call(TaskerVariableClass variable) {
                            String nameWithoutSymbols = variable.getName().replace("()", "");
                            if (nameWithoutSymbols.startsWith("ac")) {
                                nameWithoutSymbols = nameWithoutSymbols.substring(2);
                            }
                            return Boolean.valueOf(mimeType.getKey().equals(nameWithoutSymbols));
                        }
                    });
                    // Each column of that variable gets "<> ''", so rows holding an empty string
                    // are excluded.
                    for (String str : columns.VariableColumns.getColumnNames(new ArrayList(Arrays.asList(taskerVariableClass)))) {
                        sb.append(" AND ");
                        sb.append(str);
                        sb.append(" <> ''");
                    }
                }
                appendClose(sb);
                count++;
            }
        }
        return sb.toString();
    }

    @Override
    protected InputQuery2 getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2;
    }

    /**
     * Maps a variable key to a Data MIME type, with an optional data4 value and a non-empty
     * requirement.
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

        public MimeType setRequiresNonEmpty(boolean requiresNonEmpty) {
            this.requiresNonEmpty = requiresNonEmpty;
            return this;
        }

        public MimeType(String key, String mimeType, String extra) {
            this(key, mimeType);
            this.extra = extra;
        }
    }

    public static class MimeTypeList extends ArrayList {
        /**
         * Null or empty names give null. A leading "ac" is ignored, and the first entry with an
         * equal key wins.
         */
        public MimeType findByName(String name) {
            if (Util.isEmpty(name)) {
                return null;
            }
            for (Object obj : this) {
                MimeType mimeType = (MimeType) obj;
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

        public MimeTypeList(Collection collection) {
            super(collection);
        }
    }
}
