/*
 * Implements a Tasker action that loads the device contacts in fire(), keeps them in a field, and
 * later, in fillLocalVarsAndValues, filters them by name, nickname, phone and email into one list
 * that becomes Tasker local variables. Settings are read from Tasker extras through the getters,
 * and the constructors build a summary of them as the blurb. fire() must run before
 * fillLocalVarsAndValues, because the contacts field stays null until then and a null field
 * produces no variables.
 */
package com.fenvolia.autocontacts.intent;

import static com.fenvolia.autocontacts.util.UtilAutoContacts.insertLogQueryingContactsSystem;
import static com.fenvolia.autocontacts.util.UtilAutoContacts.insertLogSystem;
import static com.fenvolia.autocontacts.util.UtilAutoContacts.insertLogTime;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocontact.contact.Contact;
import com.fenvolia.autocontact.contact.Contacts;
import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.activity.ActivityConfigQueryContacts;
import com.fenvolia.autocontacts.service.ServiceLongRunningTaskerActionAutoContacts;
import com.fenvolia.autocontacts.util.ContactVars;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import uk.ac.shef.wit.simmetrics.similaritymetrics.AbstractStringMetric;
import uk.ac.shef.wit.simmetrics.similaritymetrics.NeedlemanWunch;

import callbacks.ContactAction;

public class IntentQueryContacts extends IntentTaskerActionPlugin {

    /**
     * Set at the start of fire() and used in fillLocalVarsAndValues to log the total time up to
     * the finished fetch.
     */
    Date startTime;
    /**
     * Null until fire() assigns it. While it is null, fillLocalVarsAndValues only writes its start
     * and finish log lines.
     */
    Contacts contacts = null;

    public IntentQueryContacts(Context context) {
		super(context);
		setExtraStringBlurb();
	}
	
	public IntentQueryContacts(Context context, Intent intent) {
		super(context, intent);
		setExtraStringBlurb();
	}
	
	public Boolean getRefresh() {
		return getTaskerValue(R.string.extra_refresh, false);
	}

	public Boolean getGetNearestMatch() {
		return getTaskerValue(R.string.extra_get_nearest_match, false);
	}

	public String getContactName() {
		String contactName = getTaskerValue(R.string.extra_contact_name);
		// An empty name counts as no name, so the nickname pass and the nearest-match branch are
		// skipped instead of matching against an empty string.
		if ("".equals(contactName)) {
			return null;
		}
		
		return contactName;
	}
    
    public String getPhoneNumber() {
    	return getTaskerValue(R.string.extra_phone_number);
    }

    public String getEmailAddress() {
        return getTaskerValue(R.string.extra_email_address);
    }
    
    public String getOrderByKey() {
    	return getTaskerValue(R.string.extra_order);
    }
    
    public String getReplaceInNumbers() {
    	return getTaskerValue(R.string.extra_replace_in_numbers);
    }
    
    public String getOrderBy() {return getEntryFromListValue(R.array.order_values, R.array.order_entries, getOrderByKey());}
 
    public Boolean getNameAsNickname() {return getTaskerValue(R.string.extra_name_as_nickname, false);}

    /**
     * A null key means the results are not ordered by events.
     */
    public boolean isOrderByEvents(){
        return getOrderByKey()!=null&&getOrderByKey().equals("events");
    }

	@Override
	protected void addKeysToList() {
		addBooleanKey(R.string.extra_refresh);
		addStringKey(R.string.extra_contact_name);
        addStringKey(R.string.extra_order);
		addBooleanKey(R.string.extra_name_as_nickname);
		addStringKey(R.string.extra_phone_number);
		addStringKey(R.string.extra_email_address);
		addStringKey(R.string.extra_replace_in_numbers);
		addBooleanKey(R.string.extra_get_nearest_match);
	}

	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {

        insertLogSystem(context, "started vars");
        if (contacts != null) {

            Contacts contactsWithNickNames = contacts.getWithNicknames();

            insertLogQueryingContactsSystem(context, "Getting info for contacts with filter: " + getExtraStringBlurb());
            Contacts finalContacts = new Contacts();
            Contacts allContacts = contacts;

            // Four candidate sets are built: strict matches on phone and email over all contacts,
            // name matches over the contacts that have nicknames, those name matches narrowed by
            // phone and email, and name-only matches over all contacts.
            Contacts strictPhoneAndEmail = findMatches(allContacts, true);

            Contacts loose = getContactName() != null ? findMatchesByName(contactsWithNickNames) : new Contacts();

            Contacts looseWithPhoneAndEmail = findMatches(loose, true);
            Contacts exactNameOnly = findMatchesByName(allContacts);

            // The order of these calls sets the priority. The first set to contain a contact id
            // places it, so stricter matches come first and are the ones kept when the list is
            // trimmed to 50.
            addMissingContacts(strictPhoneAndEmail, finalContacts);
            addMissingContacts(looseWithPhoneAndEmail, finalContacts);
            addMissingContacts(loose, finalContacts);
            addMissingContacts(exactNameOnly, finalContacts);

            // Sorting by event date replaces the priority order built above.
            if (isOrderByEvents()){
                Collections.sort(finalContacts, new Contact.EventDateComparator());
            }

            // Caps the output at 50 contacts. For example, 73 merged matches keep indices 0 to 49.
            if (finalContacts.size()>50){
                Contacts trimmed = new Contacts();
                for (int i=0;i<50;i++){
                    trimmed.add(finalContacts.get(i));
                }
                finalContacts = trimmed;
            }

            ContactVars contactVars = new ContactVars(context, finalContacts, this);
            localVarsAndValues.putAll( IntentTaskerPlugin.getLocalVarAndValues(context, UtilAutoContacts.VAR_NAME_PREFIX, contactVars) );
            insertLogTime(context, finalContacts, startTime, "fetch");

            // Notifies only when no contact name came out and the fail-on-no-contact preference is
            // on. A phone or email that still starts with "%" is an unresolved Tasker variable, so
            // the message names that variable instead of reporting a missing contact.
            if (contactVars.getName()==null&& SharedPreferencesHelper.getBooleanRes(context, R.string.pref_fail_on_no_contact)){
                String errorMessage;
                String errorLongDetails = "Check your Task.";
                if (getPhoneNumber()!=null&&getPhoneNumber().startsWith("%")){
                    errorMessage = getPhoneNumber() + " not set in Tasker";
                }
                else if (getEmailAddress()!=null&&getEmailAddress().startsWith("%")){
                    errorMessage = getEmailAddress() + " not set in Tasker";
                }
                else{
                    errorMessage = "Contact not found";
                    errorLongDetails = "Check if the data you provided AutoContacts matches one of your contacts.";
                }
                Util.showNotification(context, R.drawable.ic_stat_icon_303030, errorMessage, errorLongDetails);
            }
        }
		
		insertLogSystem(context, "finished vars");
	}

	/**
	 * Appends the source contacts whose id is not yet in the destination, keeping source order.
	 * Duplicates by id are dropped, and an empty source leaves the destination unchanged.
	 */
	public void addMissingContacts(Contacts source, Contacts destination){
        for (Contact current :
                source) {
            boolean alreadyThere = destination.containsContactById(current.getId());
            if (!alreadyThere){
                destination.add(current);
            }
        }
    }
	
	@Override
	public ActionFireResult fire() {
		// startTime covers the whole action, while fetchStartTime times only the database read
		// logged below.
		startTime = new Date();
		Date fetchStartTime = new Date();
		Contacts contacts;
		// Refresh reloads contacts through refreshContacts. Otherwise getCurrentContacts supplies
		// them.
		if (getRefresh()) {
			contacts = Contacts.refreshContacts(context,null);
		}
		else {
			contacts = Contacts.getCurrentContacts(context,null);			
		}
		insertLogTime(context, contacts, fetchStartTime, "get from DB");
		// When ordering by events, only the set from getWithEvents is stored, so every later match
		// comes from that set.
		this.contacts = isOrderByEvents()?contacts.getWithEvents():contacts;
		insertLogSystem(context, "finished fire");
		return new ActionFireResult(true);
	}
	
	@Override
	protected Class getConfigActivity() {
		return ActivityConfigQueryContacts.class;
	}
	
	

	@Override
	public void setExtraStringBlurb() {
		// Builds a readable summary of every setting, in a fixed order, and stores it as the blurb
		// shown for the configured action.
		StringBuilder sb = new StringBuilder();
		appendIfNotNull(sb, "Refresh",getRefresh());
        appendIfNotNull(sb, "Contact Name or Nickname",getContactName());
        appendIfNotNull(sb, "Get Nearest Match",getGetNearestMatch());
        appendIfNotNull(sb, "Name as Nickname", getNameAsNickname());
        appendIfNotNull(sb, "Order By", getOrderBy());
        appendIfNotNull(sb, "Phone Number", getPhoneNumber());
        appendIfNotNull(sb, "Email Address", getEmailAddress());
        appendIfNotNull(sb, "Replace In Numbers", getReplaceInNumbers());
		super.setExtraStringBlurb(sb.toString());
	}

	@Override
	public Class getLongRunningServiceClass() {
		return ServiceLongRunningTaskerActionAutoContacts.class;
		
	}

    /**
     * A static map from action keys to ContactAction handlers. Only the "call" handler acts on the
     * contact, by calling contact.call.
     */
    private static HashMap actionHandlers = new HashMap();
    static {
        actionHandlers.put("none", new ContactAction() {
            @Override
            public void perform(Context context, Contact contact) {

            }
        });
        actionHandlers.put("call", new ContactAction() {
            @Override
            public void perform(Context context, Contact contact) {
                contact.call(context);
            }
        });
        actionHandlers.put("sms", new ContactAction() {
            @Override
            public void perform(Context context, Contact contact) {

            }
        });
        actionHandlers.put("email", new ContactAction() {
            @Override
            public void perform(Context context, Contact contact) {

            }
        });
    };



    public Contacts findMatchesByName(Contacts source) {
		return findMatches(source,false);
	}

	/**
	 * With nearest match on and a name given, returns at most one contact, and withPhoneAndEmail
	 * plays no part. Each contact is scored with Needleman-Wunch similarity on its name and its
	 * nickname, and a contact replaces the current best only when either score beats topScore
	 * strictly, so ties keep the earlier contact. For example, with topScore 0.5, name 0.6 and
	 * nickname 0.8, the contact becomes the best and topScore becomes 0.8. A contact whose scores
	 * never exceed 0 is never chosen.
	 */
	public Contacts findMatches(Contacts source, boolean withPhoneAndEmail) {
		Contacts matches = new Contacts();
		String contactName = getContactName();

		if (getGetNearestMatch()&& contactName!=null) {
            AbstractStringMetric metric = new NeedlemanWunch();
            Contact bestMatch = null;
            float topScore = 0.0f;
            for (Contact current:
                 source) {
                String currentName = current.getName();
                float currentScore = currentName!=null?metric.getSimilarity(currentName, contactName):0;
                String currentNick = current.getNickname();
                float currentNickScore = currentNick!=null?metric.getSimilarity(currentNick, contactName):0;
                if (currentScore>topScore||currentNickScore>topScore) {
                    topScore = Math.max(currentScore, currentNickScore);
                    bestMatch = current;
                }

            }
            if (bestMatch!=null){
                matches.add(bestMatch);
            }
            return matches;
        }
		// Otherwise the filtering is delegated to UtilAutoContacts.findMatches with the name,
		// phone, email and withPhoneAndEmail, plus fixed flags, and this action is passed along.
		return UtilAutoContacts.findMatches(context, contactName, getPhoneNumber(), getEmailAddress(), withPhoneAndEmail, true, false, true, source, false, this);
	}
}
