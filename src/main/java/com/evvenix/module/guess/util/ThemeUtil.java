/*
 * Keeps a process-wide day/night choice and applies theme attribute values to views. init reads
 * the stored choice from a private SharedPreferences file and records the two theme resource ids,
 * so it must run before getTheme; changeTheme updates the same static state and persists it. The
 * view helpers resolve a theme attribute against the view's or the given Context's theme and
 * branch on the TypedValue kind: integer kinds are used directly as a color value, while a string
 * kind is a reference to a resource file whose resourceId is loaded. Most helpers catch and print
 * any exception, leaving the view unchanged.
 */
package com.evvenix.module.guess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ThemeUtil {
    /**
     * Resource ids of the day and night themes handed to init; both stay 0 until init runs.
     */
    private static int mThemeDayID;
    private static int mThemeNightID;
    /**
     * Current choice, THEME_LIGHT or THEME_DARK; this is also the value written to
     * SharedPreferences.
     */
    private static int mTheme;
    private static final int THEME_LIGHT = 1;
    private static final int THEME_DARK = 2;

    /**
     * Preferences file and key under which mTheme is kept across launches.
     */
    private static final String SPF_NAME = "anzotheme.xml";
    private static final String SPF_THEMEID = "themeid";

    public static void init(Context context, int themeDay, int themeNight) {
        SharedPreferences sp = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // A missing key defaults to the light theme.
        mTheme = sp.getInt(SPF_THEMEID, THEME_LIGHT);

        mThemeDayID = themeDay;
        mThemeNightID = themeNight;
    }


    public static int getTheme() {
        int themeID = mThemeDayID;
        // Any stored value other than THEME_DARK, including unknown ones, selects the day theme.
        switch (mTheme) {
            case THEME_LIGHT:
                themeID = mThemeDayID;
                break;
            case THEME_DARK:
                themeID = mThemeNightID;
                break;
            default:
                themeID = mThemeDayID;
                break;
        }

        return themeID;
    }

    public static void changeTheme(Context context, boolean isNight) {
        mTheme = isNight ? THEME_DARK : THEME_LIGHT;
        SharedPreferences sp = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SPF_THEMEID, mTheme);
        // commit writes synchronously and blocks the calling thread until the file is written;
        // mTheme has already changed in memory even if the write fails.
        editor.commit();
    }

    public static boolean isNight(){
        return mTheme == THEME_DARK;
    }


    /**
     * Resolves styleId, a theme attribute, into the caller's TypedValue, overwriting its fields,
     * so one instance can be reused across calls. If the attribute does not resolve, the text
     * color is left unchanged.
     */
    public static void setTextColor(int styleId, TypedValue typedValue, TextView textView) {
        try {
            Context context = textView.getContext();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                // The integer kinds include the color kinds, so data holds the packed ARGB value.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    textView.setTextColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    // A reference to a color file resolves to TYPE_STRING; getColor turns it into
                    // a single color, so for a selector only its default color is applied.
                    textView.setTextColor(context.getResources().getColor(typedValue.resourceId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the same way, but a file reference is loaded as a ColorStateList, so per-state
     * colors such as pressed or selected are kept.
     */
    public static void setTextColorSelector(int styleId, TypedValue typedValue, TextView textView) {
        try {
            Context context = textView.getContext();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    textView.setTextColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    textView.setTextColor(context.getResources().getColorStateList(typedValue.resourceId));
                }
            } else {
                // When the attribute does not resolve, styleId itself is treated as a color
                // resource id.
                textView.setTextColor(context.getResources().getColorStateList(styleId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextColor(TextView textView, int color) {
        try {
            textView.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the TypedValue overload, but it allocates its own TypedValue and has a different
     * fallback.
     */
    public static void setTextColor(int styleId, TextView textView) {
        try {
            Context context = textView.getContext();
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    textView.setTextColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    textView.setTextColor(context.getResources().getColor(typedValue.resourceId));
                }
            } else {
                // An unresolved styleId is taken here as a literal ARGB color, unlike the selector
                // variant, which takes it as a resource id.
                textView.setTextColor(styleId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the hint color, not the text color; an unresolved attribute leaves the hint unchanged.
     */
    public static void setTextColorHint(int styleId, EditText textView) {
        try {
            Context context = textView.getContext();
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    textView.setHintTextColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    textView.setHintTextColor(context.getResources().getColor(typedValue.resourceId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Integer kinds are painted as a solid color; a file reference, such as a drawable, is set as
     * the background resource.
     */
    public static void setBackGroundColor(int styleId, TypedValue typedValue, View view) {
        try {
            Context context = view.getContext();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    view.setBackgroundColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBackGroundColor(View view, int color) {
        try {
            view.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBackGroundColor(int styleId, View view) {
        try {
            Context context = view.getContext();
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    view.setBackgroundColor(typedValue.data);
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns Color.BLACK when the attribute does not resolve, resolves to another kind, or
     * throws.
     */
    public static int getTextColor(Context context, int styleId, TypedValue typedValue) {
        int color = Color.BLACK;
        try {
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    color = typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    color = context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    /**
     * Same result as the overload above, using a fresh TypedValue instead of the caller's.
     */
    public static int getTextColor(Context context, int styleId) {
        int color = Color.BLACK;
        try {
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    color = typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    color = context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    public static ColorStateList getColorStateList(Context context, int styleId) {
        ColorStateList colorStateList;
        try {
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    // A plain color is wrapped in a single-state list.
                    colorStateList = ColorStateList.valueOf(typedValue.data);
                    return colorStateList;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    colorStateList = context.getResources().getColorStateList(typedValue.resourceId);
                    return colorStateList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every other outcome, including a caught exception. styleId is then taken as a
        // color resource id, and because this call is outside the try block, any exception it
        // throws reaches the caller.
        return context.getResources().getColorStateList(styleId);
    }


    /**
     * For integer kinds the value is first tried as a resource id; if setBackgroundResource
     * throws, the same value is applied as a color.
     */
    public static void setBackGroundResource(int styleId, TypedValue typedValue, View view) {
        try {
            Context context = view.getContext();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    try {
                        view.setBackgroundResource(typedValue.data);
                    } catch (Exception e) {
                        view.setBackgroundColor(typedValue.data);
                    }
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but with its own TypedValue.
     */
    public static void setBackGroundResource(int styleId, View view) {
        try {
            Context context = view.getContext();
            TypedValue typedValue = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(styleId, typedValue, true);
            if (resolved) {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    try {
                        view.setBackgroundResource(typedValue.data);
                    } catch (Exception e) {
                        view.setBackgroundColor(typedValue.data);
                    }
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
