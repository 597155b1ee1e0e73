/*
 * Routes JSON population of a model object to the matching generated proxy's static populate
 * method, for either a whole JSONObject or a streaming JsonReader. Each method first works out the
 * model class name. When the object's realm field is set, the instance is a proxy subclass, so its
 * superclass name is used; otherwise the object's own class name is used. Only SpecialDateRealm is
 * matched, and any other class raises RealmException.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmJson;

import java.io.IOException;

import net.tellezo.beentogether.data.SpecialDateRealm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation that locate the model classes map to the JSON queries
 * to the appropriate generated RealmProxy class
 *
 */
/** package **/
class RealmJsonImpl implements RealmJson {

    @SuppressWarnings("unchecked")
	@Override
    public <E extends RealmObject> void populateUsingJsonObject(E obj, JSONObject json) throws JSONException {
    	String classQualifiedName = null;
    	
    	if (obj.realm != null)
    		classQualifiedName = obj.getClass().getSuperclass().getName();
    	else
    		classQualifiedName = obj.getClass().getName();
    	
    	// Comparing names lets both a managed proxy instance and a plain SpecialDateRealm resolve
    	// to the same proxy method.
    	if (classQualifiedName.equals(SpecialDateRealm.class.getName())) {
        	SpecialDateRealmRealmProxy.populateUsingJsonObject((SpecialDateRealm) obj, json);
    	} else
	        throw new RealmException("Could not find the generated proxy class for " + classQualifiedName);
    }

    @SuppressWarnings("unchecked")
	@Override
    public <E extends RealmObject> void populateUsingJsonStream(E obj, JsonReader reader) throws IOException {
    	String classQualifiedName = null;
    	
    	if (obj.realm != null)
    		classQualifiedName = obj.getClass().getSuperclass().getName();
    	else
    		classQualifiedName = obj.getClass().getName();
    	
        if (classQualifiedName.equals(SpecialDateRealm.class.getName())) {
        	SpecialDateRealmRealmProxy.populateUsingJsonStream((SpecialDateRealm) obj, reader);
        } else
            throw new RealmException("Could not find the generated proxy class for " + classQualifiedName);
    }
}
