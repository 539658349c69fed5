package br.com.bellalio.wifi.application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import app.wifi.connection.TimerUtil;
import app.notification.messaging.InAppManager;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.http.MapsServiceWrapper;
import br.com.bellalio.wifi.library.report.database.DatabaseHelper;
import br.com.bellalio.wifi.notification.NotificationConfigSingleton;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.FeedbackNotifier;
import br.com.quadevo.mdm.libs.android.core.QueueManager;
import session.SessionManager;
import wifi.profile.WelrolioBehaviourRegistry;

/**
 * Robolectric makes a new Application for each test but keeps the classes' static fields, so the
 * process-wide objects that the start builds once would outlive "their" process and serve the
 * next test's app with the previous one's context. After each test this drops them, as the end of
 * the process would.
 */
public final class ProcessEnd {

    private ProcessEnd() {
    }

    public static void reset() throws ReflectiveOperationException {
        FirebaseApp.clearInstancesForTest();
        FcmBroadcastProcessor.reset();
        clear(FirebaseRemoteConfig.class, "instance");
        clear(NotificationConfigSingleton.class, "config");
        clear(TimerUtil.class, "instance");
        clear(FacebookCredentialStore.class, "instance");
        clear(DatabaseHelper.class, "mInstance");
        clear(SessionManager.class, "instance");
        clear(MapsServiceWrapper.class, "instance");
        clear(FeedbackNotifier.class, "instance");
        clear(HeadersServiceWrapper.class, "instance");
        clear(ServiceAccount.class, "instance");
        clear(InAppManager.class, "lifecycleMonitor");
        clear(QueueManager.class, "queue");
        WelrolioBehaviourRegistry.getInstance().clearBehaviours();
        clear(EventBus.class, "defaultInstance");
        Hawk.destroy();
    }

    private static void clear(Class<?> type, String staticField) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
