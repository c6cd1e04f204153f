/*
 * Holds one row of the contacts provider's groups table as private strings, with a plain getter
 * and setter per column. Nothing here parses or checks values, so numeric ids and flags stay text
 * and callers must compare or parse them themselves. ContactGroups fills instances from
 * ContactsContract.Groups and matches them by _id.
 */
package com.fenvolia.autocontacts.query2.json;

public class ContactGroup {
        /**
         * Group row id as text; ContactGroups.get compares it by exact string equality with the id
         * a GroupMembership row carries in data1.
         */
        private String _id;
        /**
         * Together with account_type, identifies the account that owns the group; groups from
         * different accounts can share a title.
         */
        private String account_name;
        private String account_type;
        private String account_type_and_data_set;
        /**
         * auto_add, deleted, dirty, favorites, group_is_read_only, group_visible and should_sync
         * are integer flag columns in the provider but kept as strings here.
         */
        private String auto_add;
        private String data_set;
        private String deleted;
        private String dirty;
        private String favorites;
        private String group_is_read_only;
        private String group_visible;
        private String notes;
        private String res_package;
        private String should_sync;
        private String sourceid;
        /**
         * Sync adapter columns whose content is defined by the owning account's sync adapter.
         */
        private String sync1;
        private String sync2;
        private String sync3;
        private String sync4;
        private String system_id;
        /**
         * Display title; when title_res is set, it is a string resource id within the res_package
         * application.
         */
        private String title;
        private String title_res;
        /**
         * Provider version counter, held as text.
         */
        private String version;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getAccount_type_and_data_set() {
        return account_type_and_data_set;
    }

    public String getAuto_add() {
        return auto_add;
    }

    public String getData_set() {
        return data_set;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDirty() {
        return dirty;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getGroup_is_read_only() {
        return group_is_read_only;
    }

    public String getGroup_visible() {
        return group_visible;
    }

    public String getNotes() {
        return notes;
    }

    public String getRes_package() {
        return res_package;
    }

    public String getShould_sync() {
        return should_sync;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getSync1() {
        return sync1;
    }

    public String getSync2() {
        return sync2;
    }

    public String getSync3() {
        return sync3;
    }

    public String getSync4() {
        return sync4;
    }

    public String getSystem_id() {
        return system_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_res() {
        return title_res;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Read by ContactGroups.get for the id match.
     */
    public String get_id() {
        return _id;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setAccount_type_and_data_set(String account_type_and_data_set) {
        this.account_type_and_data_set = account_type_and_data_set;
    }

    public void setAuto_add(String auto_add) {
        this.auto_add = auto_add;
    }

    public void setData_set(String data_set) {
        this.data_set = data_set;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDirty(String dirty) {
        this.dirty = dirty;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setGroup_is_read_only(String group_is_read_only) {
        this.group_is_read_only = group_is_read_only;
    }

    public void setGroup_visible(String group_visible) {
        this.group_visible = group_visible;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRes_package(String res_package) {
        this.res_package = res_package;
    }

    public void setShould_sync(String should_sync) {
        this.should_sync = should_sync;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setSync1(String sync1) {
        this.sync1 = sync1;
    }

    public void setSync2(String sync2) {
        this.sync2 = sync2;
    }

    public void setSync3(String sync3) {
        this.sync3 = sync3;
    }

    public void setSync4(String sync4) {
        this.sync4 = sync4;
    }

    public void setSystem_id(String system_id) {
        this.system_id = system_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_res(String title_res) {
        this.title_res = title_res;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Changing _id after loading changes which id ContactGroups.get matches for this group.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
