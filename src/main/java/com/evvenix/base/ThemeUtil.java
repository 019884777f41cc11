/*
 * Tracks a light or dark theme choice and applies theme-attribute colors and backgrounds to views.
 * init reads the saved choice from the anzotheme.xml preferences into the static mTheme and
 * records the day and night theme resource IDs. It must run before getTheme or getNoTitleTheme can
 * return anything but 0. changeTheme updates mTheme and persists it, and the getters then pick the
 * day or night ID from it. The color helpers resolve an attribute against the current theme, use
 * an inline color directly and load a resource when the attribute points to a resource file. Most
 * of them catch and print exceptions instead of throwing.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ThemeUtil {
	private static final String SPF_NAME = "anzotheme.xml";
	private static final String SPF_THEMEID = "themeid";

	private static final int THEME_LIGHT = 1;
	private static final int THEME_DARK = 2;
	private static int mThemeDayID;
	private static int mThemeNightID;
	private static int mNoTitleThemeDayID;
	private static int mNoTitleThemeNightID;

	/**
	 * Holds THEME_LIGHT or THEME_DARK once init or changeTheme has run; before that it is 0, which
	 * getTheme and getNoTitleTheme treat like light by taking the default branch.
	 */
	private static int mTheme;

	/**
	 * Leaves the no-title IDs unchanged, so after only this overload getNoTitleTheme returns 0
	 * unless the five-argument init ran earlier.
	 */
	public static void init(Context context, int themeDayId, int themeNightId) {
		SharedPreferences p = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		mTheme = p.getInt(SPF_THEMEID, THEME_LIGHT);
		mThemeDayID = themeDayId;
		mThemeNightID = themeNightId;
	}

	public static void init(Context context, int themeDayId, int themeNightId, int mNoTitleThemeDayId,
			int mNoTitleThemeNightId) {
		SharedPreferences p = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		mTheme = p.getInt(SPF_THEMEID, THEME_LIGHT);
		mNoTitleThemeDayID = mNoTitleThemeDayId;
		mNoTitleThemeNightID = mNoTitleThemeNightId;
		mThemeDayID = themeDayId;
		mThemeNightID = themeNightId;
	}

	public static int getmThemeDayID() {
		return mThemeDayID;
	}

	public static int getTheme() {
		int theme = 0;
		switch (mTheme) {
		case THEME_LIGHT:
			theme = mThemeDayID;
			break;
		case THEME_DARK:
			theme = mThemeNightID;
			break;
		default:
			theme = mThemeDayID;
		}
		return theme;
	}

	public static int getNoTitleTheme() {
		int theme = 0;
		switch (mTheme) {
		case THEME_LIGHT:
			theme = mNoTitleThemeDayID;
			break;
		case THEME_DARK:
			theme = mNoTitleThemeNightID;
			break;
		default:
			theme = mNoTitleThemeDayID;
		}
		return theme;
	}

	/**
	 * No view is touched here; only the in-memory flag and the stored value change, so callers
	 * must call getTheme or the color helpers again to see the new choice.
	 */
	public static void changeTheme(Context context, boolean isNightTheme) {

		mTheme = isNightTheme ? THEME_DARK : THEME_LIGHT;

		SharedPreferences p = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		Editor e = p.edit();
		e.putInt(SPF_THEMEID, mTheme);
		e.commit();
	}

	public static boolean isNight() {
		return mTheme == THEME_DARK;
	}

	/**
	 * The caller's TypedValue is overwritten by resolveAttribute, so one instance can be reused
	 * across calls; a null value or view returns at once.
	 */
	public static void setTextColor(int attr, TypedValue value, TextView tv) {
		if (value == null || tv == null) {
			return;
		}
		try {
			Context context = tv.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				// The int range covers inline colors such as #ff000000, whose ARGB value sits in
				// data; TYPE_STRING arises when the attribute points to a resource file such as a
				// color selector, so resourceId is loaded instead.
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					tv.setTextColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					tv.setTextColor(context.getResources().getColor(value.resourceId));
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	public static void setTextColorSelector(int attr, TypedValue value, TextView tv) {
		try {
			Context context = tv.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					tv.setTextColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					// Loading a ColorStateList keeps the per-state colors of a selector file,
					// where setTextColor with getColor applies a single color.
					tv.setTextColor(context.getResources().getColorStateList(value.resourceId));
				}
			} else {
				// When the attribute does not resolve, attr itself is loaded as a color-state-list
				// resource ID; a failure there is caught and printed below.
				tv.setTextColor(context.getResources().getColorStateList(attr));
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	public static void setTextColor(TextView tv, @ColorInt int colorId) {
		try {
			tv.setTextColor(colorId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setTextColor(int attr, TextView tv) {
		try {
			Context context = tv.getContext();
			TypedValue value = new TypedValue();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					tv.setTextColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					tv.setTextColor(context.getResources().getColor(value.resourceId));
				}
			} else {
				// An unresolved attr is applied as a raw ARGB color, so callers may pass either an
				// attribute ID or a color value.
				tv.setTextColor(attr);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * Returns the resolved color, attr itself when the attribute does not resolve, and 0 when it
	 * resolves to another type or an exception is caught.
	 */
	public static int getTextColorByTheme(int attr, Context context) {
		try {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)) {
                if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
                    return value.data;
                } else if (value.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(value.resourceId);
                }
            } else {
                return attr;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
		return 0;
	}

	/**
	 * Unlike setTextColor(int, TextView), an unresolved attr leaves the hint color unchanged.
	 */
	public static void setTextColorHint(int attr, EditText tv) {
		try {
			Context context = tv.getContext();
			TypedValue value = new TypedValue();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					tv.setHintTextColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					tv.setHintTextColor(context.getResources().getColor(value.resourceId));
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * TYPE_STRING results, such as drawable or selector files, are set as a background resource
	 * rather than a color.
	 */
	public static void setBackGroundColor(int attr, TypedValue value, View v) {
		try {
			Context context = v.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					v.setBackgroundColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					v.setBackgroundResource(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	public static void setBackGroundColor(View view, int colorId) {
		try {
			view.setBackgroundColor(colorId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setBackGroundColor(int attr, View v) {
		try {
			TypedValue value = new TypedValue();
			Context context = v.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					v.setBackgroundColor(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					v.setBackgroundResource(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * Color.BLACK is returned when the attribute does not resolve, resolves to another type, or
	 * the lookup throws.
	 */
	public static int getTextColor(Context context, int attr, TypedValue value) {
		try {
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					return value.data;
				} else if (value.type == TypedValue.TYPE_STRING) {
					return context.getResources().getColor(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return Color.BLACK;
	}

	public static int getTextColor(Context context, int attr) {
		try {
			TypedValue value = new TypedValue();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					return value.data;
				} else if (value.type == TypedValue.TYPE_STRING) {
					return context.getResources().getColor(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return Color.BLACK;
	}

	/**
	 * 获取textColor
	 */
	public static ColorStateList getColorStateList(Context context, int attr) {
		// Falls back to loading attr as a color-state-list resource ID; that last call is outside
		// the try, so a missing resource throws to the caller.
		try {
			TypedValue value = new TypedValue();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					return ColorStateList.valueOf(value.data);
				} else if (value.type == TypedValue.TYPE_STRING) {
					return context.getResources().getColorStateList(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return context.getResources().getColorStateList(attr);
	}

	public static void setBackGroundResource(int attr, TypedValue value, View v) {
		try {
			Context context = v.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				// Int data is first tried as a resource ID; if setBackgroundResource throws, for
				// example Resources.NotFoundException for an ARGB value, the same number is
				// applied as a background color.
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					try {
						v.setBackgroundResource(value.data);
					} catch (Exception e) {
						v.setBackgroundColor(value.data);
					}
				} else if (value.type == TypedValue.TYPE_STRING) {
					v.setBackgroundResource(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	public static void setBackGroundResource(int attr, View v) {
		try {
			TypedValue value = new TypedValue();
			Context context = v.getContext();
			if (context.getTheme().resolveAttribute(attr, value, true)) {
				if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
					try {
						v.setBackgroundResource(value.data);
					} catch (Exception e) {
						v.setBackgroundColor(value.data);
					}
				} else if (value.type == TypedValue.TYPE_STRING) {
					v.setBackgroundResource(value.resourceId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}
}
