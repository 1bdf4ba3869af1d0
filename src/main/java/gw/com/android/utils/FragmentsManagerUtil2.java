/*
 * Keeps one shared registry of fragments per activity, with fragments stored by tag. Each activity
 * is keyed by its class simple name plus its hashCode, and createStackByActivity must run first.
 * Until it does, adding and setting do nothing and the lookups return null, 0 or false for that
 * activity. The current fragment lives in the same inner map under the tag "currentFragment", so
 * it counts in getFragmentSize and removeAllFragment clears it. No method removes an activity's
 * key; removeAllFragment only empties its inner map.
 */
package gw.com.android.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;

//fragment管理类
public class FragmentsManagerUtil2
{
	private static FragmentsManagerUtil2 instance;
	/**
	 * The outer key is the activity's class simple name followed by its hashCode, for example
	 * "MainActivity12345", and the inner key is the fragment tag.
	 */
	private final HashMap<String, HashMap<String, Fragment>> fragmentStack = new HashMap<String, HashMap<String, Fragment>>();

	public synchronized static FragmentsManagerUtil2 instance()
	{
		if (instance == null)
		{
			instance = new FragmentsManagerUtil2();
		}
		return instance;
	}

	public void createStackByActivity(Activity act)
	{
		String key = act.getClass().getSimpleName() + act.hashCode();
		if (!fragmentStack.containsKey(key))
		{
			fragmentStack.put(key, new HashMap<String, Fragment>());
		}
	}

	public void addFragment(Activity activity, Fragment mfragment, String tag_name)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null)
			{
				// Putting a tag that already exists replaces the earlier fragment under that tag.
				fragmentMap.put(tag_name, mfragment);
			}
		}
	}

	public boolean removeFragmentbyTag(Activity activity, String tag)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null && fragmentMap.containsKey(tag))
			{
				fragmentMap.remove(tag);
				return true;
			}
		}
		return false;
	}

	public Fragment getFragmentbyTag(Activity activity, String tag)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null && fragmentMap.containsKey(tag))
			{
				return fragmentMap.get(tag);
			}
		}
		return null;
	}

	public int getFragmentSize(Activity activity)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null)
			{
				return fragmentMap.size();
			}
		}
		return 0;
	}

	public void removeAllFragment(Activity activity)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			fragmentMap.clear();
		}
	}

	public void setCurrentFragment(Activity activity, Fragment fragment)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null)
			{
				fragmentMap.put("currentFragment", fragment);
			}
		}
	}

	public Fragment getCurrentFragment(Activity activity)
	{
		String key = activity.getClass().getSimpleName() + activity.hashCode();
		if (fragmentStack.containsKey(key))
		{
			HashMap<String, Fragment> fragmentMap = fragmentStack.get(key);
			if (fragmentMap != null && fragmentMap.containsKey("currentFragment"))
			{
				return fragmentMap.get("currentFragment");
			}
		}
		return null;
	}
}
