package br.com.bellalio.wifi.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;

import static org.junit.Assert.assertEquals;

/**
 * The numeric id holders name resources by number: each number must be the id that aapt gives the
 * resource of that name (public.xml pins them), or the code reads another resource. Holder names
 * that no resource has (none of them read by the code) are left aside, and so is StyleableAttrs,
 * which nothing reads (its FloatLabeledEditText is another widget's set than the served library's).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdHoldersTest extends LocalServerTest {

    @Test
    public void everyHeldIdIsTheIdOfTheResourceOfItsName() throws Exception {
        List<String> wrong = new ArrayList<>();
        for (Class<?> holder : new Class<?>[]{app.res.ResourceIds.class, app.res.ResourceKeys.class,
                app.resource.ids.ResourceIds.class, app.resource.ids.WidgetStyleables.class,
                resource.ids.AppNameRes.class, resource.ids.ColorRes.class, app.notification.messaging.DrawableIds.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !matchesR(field.getName(), field.get(null))) {
                    wrong.add(holder.getName() + "." + field.getName());
                }
            }
        }
        assertEquals(List.of(), wrong);
    }

    /** True when some resource type of R has the name with this value, or none has the name. */
    private static boolean matchesR(String name, Object value) throws IllegalAccessException {
        boolean named = false;
        for (Class<?> type : R.class.getClasses()) {
            try {
                Object id = type.getField(name).get(null);
                named = true;
                if (value instanceof int[] ? Arrays.equals((int[]) value, (int[]) id) : value.equals(id)) {
                    return true;
                }
            } catch (NoSuchFieldException | ClassCastException e) {
                // not of this type
            }
        }
        return !named;
    }
}
