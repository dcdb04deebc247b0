package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nordetix.ad.bean.AdProperty;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cached ad-control setting of one kind of ad, kept in SharedPreferences named after the
 * subclass.
 */
public abstract class AbsAdPreference {
	private static final String KEY_AD_PROPERTY = "ad_property";
	private static final Map<Class<? extends AbsAdPreference>, AbsAdPreference> sInstances = new HashMap<Class<? extends AbsAdPreference>, AbsAdPreference>();

	/**
	 * One instance per subclass, made by its no-argument constructor.
	 */
	public static synchronized AbsAdPreference getInstance(Class<? extends AbsAdPreference> cls)
			throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		AbsAdPreference preference = sInstances.get(cls);
		if (preference == null) {
			preference = cls.getDeclaredConstructor().newInstance();
			sInstances.put(cls, preference);
		}
		return preference;
	}

	private SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored setting, or null while nothing is stored.
	 */
	public AdProperty getAdProperty(Context context) {
		String json = getSharedPreferences(context).getString(KEY_AD_PROPERTY, null);
		return json == null ? null : new Gson().fromJson(json, AdProperty.class);
	}

	public void setAdProperty(Context context, AdProperty property) {
		getSharedPreferences(context).edit().putString(KEY_AD_PROPERTY, new Gson().toJson(property)).commit();
	}
}
