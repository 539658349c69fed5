package br.com.bellalio.wifi.util.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import br.com.bellalio.net.wifi.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Classe utilitária para organização da toolbar do aplicativo
 */
public class ToolbarUtils {

    /**
     *
     * Organiza a barra de status colorida utilizando o sistema de tint
     * ou definindo o valor necessário para a barra de status
     */
    public static void setupStatusBar(Activity activity, Toolbar toolbar) {

        //Se for um tablet não faz nada
        if (isTablet(activity)) {
            // Tablets return before the padding as well, so their toolbar keeps its own top
            // padding.
            return;
        }

        // Apenas KitKat ou superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Em casos de SDK 19 (4.4) ou aparelhos SAMSUNG a barra de status é colorida pelo tint manager
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.MANUFACTURER.equals("samsung")) {

                //Organização de cores
                SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
                mTintManager.setStatusBarTintEnabled(true);
                mTintManager.setNavigationBarTintEnabled(true);

                // Cor semitransparente para o samsung acima do KitKat
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.MANUFACTURER.equals("samsung")) {
                    // This is #AARRGGBB with alpha 0x20, which is 32 of 255, about 13% opaque
                    // black.
                    mTintManager.setStatusBarTintColor(Color.parseColor("#20000000"));
                } else {
                    mTintManager.setStatusBarTintColor(ContextCompat.getColor(activity, R.color.color_primary_dark));
                }
            }

            // Runs on every KitKat-or-later phone, tinted or not. It sets left, right and bottom
            // padding to 0, and top padding to the status bar height.
            toolbar.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Atribui à Toolbar uma elevação
     */
    public static void setToolbarElevation(Toolbar toolbar) {

        // A null toolbar is ignored.
        if (toolbar != null) {

            ViewCompat.setElevation(toolbar, 8.f);
        }
    }

    /**
     * Configurar a Toolbar do Aplicativo utilizando o drawable caso exista
     */
    private static void setBackgroundLegacy(Context context, Toolbar toolbar, Drawable drawable) {

        if (toolbar != null) {

            if (drawable != null) {

                toolbar.setBackgroundDrawable(drawable);

            } else {

                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_color));
            }
        }
    }

    /**
     * Configurar a Toolbar do Aplicativo utilizando o drawable caso exista
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundApi16(Context context, Toolbar toolbar, Drawable drawable) {

        if (toolbar != null) {

            // A null drawable falls back to the toolbar_color resource. A null toolbar is ignored.
            if (drawable != null) {

                toolbar.setBackground(drawable);

            } else {

                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_color));
            }
        }
    }

    /**
     * @return true se o dispositivo for um tablet
     */
    public static boolean isTablet(final Context context) {

        // A null context counts as not a tablet. smallestScreenWidthDp does not change with
        // rotation, so a 360dp phone stays below 600 in landscape and an 800dp tablet stays above
        // it.
        return (context != null) && (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    /**
     * @return obtem a altura da barra de status do dispositivo
     */
    private static int getStatusBarHeight(Context context) {

        int result = 0;
        // getIdentifier returns 0 when the name is not found, which leaves the height, and so the
        // padding, at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reset the Toolbar elevation
     */
    public static void resetToolbarElevation(Toolbar toolbar) {

        if (toolbar != null) {

            ViewCompat.setElevation(toolbar, 0);
        }
    }

    /**
     * Define o background de uma Toolbar nos aplicativos
     */
    public static void setBackground(Context context, Toolbar toolbar, Drawable drawable) {

        // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundApi16(context, toolbar, drawable);
        } else {
            setBackgroundLegacy(context, toolbar, drawable);
        }
    }

    /**
     * Em tablets, fixa a orientação da Activity em paisagem (com sensor)
     */
    public static void lockPortraitIfTablet(Activity activity) {

        if (ToolbarUtils.isTablet(activity)) {
            // SENSOR_LANDSCAPE allows either landscape direction but never portrait. Non-tablets
            // keep their current orientation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Atribui o título com a fonte a uma Toolbar
     */
    public static void setTitleWithFont(Context context, Toolbar toolbar, String title) {

        String label = title;
        // toUpperCase() uses the device's default locale.
        if (context.getResources().getBoolean(R.bool.toolbar_allCaps)) {
            label = title.toUpperCase();
        }

        String font = context.getString(R.string.toolbar_font);
        // The resource value "none" turns off the custom font and sets the title as plain text.
        if (!font.contentEquals("none")) {
            SpannableString s = new SpannableString(label);
            // The span covers the whole label, from 0 to its length.
            s.setSpan(new FontSpan(context, font), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        } else {
            toolbar.setTitle(label);
        }
    }

    /**
     * Atribui o indeterminateColor a um Drawable caso este exista
     */
    public static void setIndeterminateColor(ProgressBar progressBar, int color) {

        // A missing drawable is skipped, but progressBar itself must not be null.
        if (progressBar.getIndeterminateDrawable() != null) {
            // SRC_ATOP keeps the drawable's alpha shape and replaces its colors with the given
            // one.
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Atribui o indeterminateColor a um Drawable caso este exista
     */
    public static void setIndeterminateColorRes(Context context, ProgressBar progressBar, int colorRes) {

        // Resolves the resource id to a color int first, because setIndeterminateColor reads its
        // argument as an ARGB value, not as a resource id.
        setIndeterminateColor(progressBar, ContextCompat.getColor(context, colorRes));
    }
}
