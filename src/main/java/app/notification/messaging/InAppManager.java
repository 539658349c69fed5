/*
 * Keeps a JSON-backed list of in-app survey items in file storage and shows the next due survey as
 * a dialog on the foreground activity. initialize starts the core asynchronously and then
 * registers a ForegroundTracker once; its foreground and activity-change callbacks call
 * showPendingItem, which picks a due item through findNextSurveyItem and posts an
 * InAppSurveyDialog to the UI thread. addItem, replaceItem and removeItem each load the whole
 * stored array, rebuild it and save it back, matching entries by their data id. Answer reports are
 * built as JSON on a new thread and POSTed to endpoints taken from the loaded user.
 */
package app.notification.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import br.com.quadevo.mdm.libs.android.core.ForegroundTracker;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.StartListener;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InAppManager {

	/**
	 * Shared tracker, null until initialize has finished starting, so showIfActive does nothing
	 * before that. Its callbacks read the current activity back from this same field.
	 */
	private static ForegroundTracker lifecycleMonitor;

	/**
	 * Runs sendSingleReport on a new thread so the network post stays off the caller's thread; any
	 * Throwable is wrapped and logged, never passed back to the caller.
	 */
	public static void reportSingleAnswerAsync (final MDMData data, final String itemId, final Context context) {

		new Thread() {

			@Override
			public void run() {

				try {

					sendSingleReport(data, itemId, context);

				} catch(Throwable t) {

					MdmLogger.logError(new Throwable("Could not process single.", t), "mdm-inapp", Log.INFO);

				}
			}
		}.start();
	}

	/**
	 * Same threading and error handling as reportSingleAnswerAsync, but posts the typed text.
	 */
	public static void reportTextAnswerAsync (final MDMData data, final String text, final Context context) {

		new Thread() {

			@Override
			public void run() {

				try {

					sendTextReport(data, text, context);

				} catch(Throwable t) {

					MdmLogger.logError(new Throwable("Could not process text.", t), "mdm-inapp", Log.INFO);

				}
			}
		}.start();
	}

	/**
	 * Returns the first stored item, in stored order, that is due now and carries a survey, or
	 * null if none is. An item with no postpone date is a candidate at once; a postponed one only
	 * after dateLater plus the configured hours has passed. For example, postponed at 10:00 with
	 * 24 hours configured, it becomes eligible after 10:00 the next day.
	 */
	private static MDMInAppItem findNextSurveyItem (Context context) {

		MDMInAppItem foundItem = null;

		for (MDMInAppItem item : loadItems(context)) {

			MDMData data = null;
			if(item.getDateLater() == null) {

				data = item.getData();

			} else {

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(item.getDateLater());
				// Calendar.add rolls over into following days, so hour counts above 24 work.
				calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToPostponeInAppNotification(context.getApplicationContext()));
				if(calendar.getTimeInMillis() < new Date().getTime()) {
					data = item.getData();
				}
			}

			// Este item deve ser exibido agora
			if( data != null
					&& (data.getDateStart() == null || data.getDateStart().compareTo(new Date()) < 0)
					&& (data.getDateEnd() == null || data.getDateEnd().compareTo(new Date()) > 0)
					&& data.getContent().getSurvey() != null) {

				// Both date bounds are exclusive and a null bound is open. The loop stops at the
				// first match, so later items wait for later callbacks.
				foundItem = item;
				break;
			}
		}

		return foundItem;
	}

	public static void initializeDefault(Context context) {
		
		initialize(context,null);
	}
	
	/**
	 * Puts item in place of every stored entry with the same data id, keeping order; if none
	 * match, the item is not added and the list is saved unchanged.
	 */
	public static void replaceItem(MDMInAppItem item, Context context) {

		MDMInAppItem[] inAppItems = loadItems(context);
		JSONArray jInAppItems = new JSONArray();

		for (MDMInAppItem inAppItem : inAppItems) {

			if(!inAppItem.getData().getId().equals(item.getData().getId())) {

				jInAppItems.put(inAppItem.toJson());
			} else {

				jInAppItems.put(item.toJson());
			}
		}

		FileStorage.saveJson(context.getApplicationContext(), jInAppItems.toString(), MDMInAppItem[].class);
	}
	
	/**
	 * Work happens only after MdmStarter reports start. The null check means repeated calls
	 * register the tracker once, while listener.onStart still runs on each call.
	 */
	public static void initialize(Context context, final StartListener listener) {

		MdmStarter.startAsync(context, new StartListener() {

			@Override
			public void onStart() {

				try {

					// Cria o monitor de ciclo de vida
					if (lifecycleMonitor == null) {

						ForegroundTracker.ForegroundListener foregroundListener = new ForegroundTracker.ForegroundListener() {
							
							@Override
							public void onForeground() {

								// Utiliza a activity em foreground atual
								Activity activity = lifecycleMonitor.getCurrentActivity();
								// getCurrentActivity may return null; showPendingItem ignores a
								// null activity.
								showPendingItem(activity);
							}	

							@Override
							public void onActivityChanged() {

								// Utiliza a activity em foreground atual
								Activity activity = lifecycleMonitor.getCurrentActivity();
								showPendingItem(activity);
							}

							@Override
							public void onBackground() {
							}
						};

						lifecycleMonitor = new ForegroundTracker(foregroundListener);
						// Any failure in the cast or in registration is caught below and logged,
						// and listener.onStart is then not called.
						Application application = (Application) context.getApplicationContext();
						application.registerActivityLifecycleCallbacks(lifecycleMonitor);
						application.registerComponentCallbacks(lifecycleMonitor);
					}

					if(listener != null) {
						listener.onStart();
					}	
					
				} catch (Throwable t) {
					
					MdmLogger.logError(t, "mdm-inapp", Log.INFO);
				}	
			}
		});
	}

	/**
	 * Shows the item only when the tracker exists and reports foreground; otherwise the call does
	 * nothing.
	 */
	public static void showIfActive(MDMInAppItem pendingSurvey) {

		if(lifecycleMonitor != null && lifecycleMonitor.isForeground()) {

			showOnActivity(pendingSurvey, lifecycleMonitor.getCurrentActivity());
		}
	}

	/**
	 * Building happens on the activity's UI thread, so this may be called from any thread;
	 * activity must not be null.
	 */
	public static void showOnActivity(final MDMInAppItem item, final Activity activity) {

		activity.runOnUiThread(new InAppSurveyDialog(item, activity));
	}

	/**
	 * Unparsable stored content yields an empty list, and each element that fails to parse is
	 * logged and skipped, so the result can be shorter than the stored array. The
	 * read-modify-write methods therefore drop such elements on their next save.
	 */
	public static MDMInAppItem[] loadItems(final Context context) {

		final String FEATURE_NAME = "mdm-inapp";
		JSONArray jArray;

		String readValue = FileStorage.readJsonFile(context.getApplicationContext(), MDMInAppItem[].class);

		try {

			jArray = new JSONArray(readValue);

		} catch (JSONException jsonEx) {

			jArray = new JSONArray();
		}

		List<MDMInAppItem> items = new ArrayList<MDMInAppItem>();

		for(int i = 0; i < jArray.length(); i++) {

			try {
				
				JSONObject jObject = jArray.getJSONObject(i);
				MDMInAppItem inAppItem = new MDMInAppItem(jObject);
				items.add(inAppItem);
			} catch (Throwable t) {

				MdmLogger.logError(t, FEATURE_NAME, Log.INFO);
			}

		}

		return items.toArray(new MDMInAppItem[0]);
	}
	
	public static void reportMultipleAnswersAsync (final MDMData data, final String[] itemIds, final Context context) {

		new Thread() {

			@Override
			public void run() {

				try {

					sendMultipleReport(data, itemIds, context);

				} catch (Throwable t) {

					MdmLogger.logError(new Throwable("Could not process multiple.", t), "mdm-inapp", Log.INFO);

				}
			}
		}.start();
	}

	private static void showPendingItem(Activity activity) {

		if(activity != null) {
			final MDMInAppItem pendingSurvey = findNextSurveyItem(activity.getApplicationContext());
			if(pendingSurvey != null) {
				showOnActivity(pendingSurvey, activity);
			}
		}
	}

	/**
	 * Keeps every entry whose data id differs, so all duplicates of the id are removed; no match
	 * saves the list unchanged.
	 */
	public static void removeItem(MDMInAppItem item, Context context) {

		MDMInAppItem inAppItems[] = loadItems(context);
		JSONArray jInAppItems = new JSONArray();

		for (MDMInAppItem inAppItem : inAppItems) {

			if(!inAppItem.getData().getId().equals(item.getData().getId()))
				jInAppItems.put(inAppItem.toJson());
		}

		FileStorage.saveJson(context.getApplicationContext(), jInAppItems.toString(), MDMInAppItem[].class);
	}

	/**
	 * Linear scan of a fresh load; returns the first match by data id, or null.
	 */
	public static MDMInAppItem findItemById(String id, Context context) {

		for (MDMInAppItem item : loadItems(context)) {

			if(item.getData().getId().equals(id)) {

				return item;
			}
		}

		return null;
	}

	/**
	 * Prepends the item, so newest entries come first and findNextSurveyItem tries them first.
	 * There is no check for an existing id, so adding one twice stores two entries.
	 */
	public static void addItem(MDMInAppItem item, Context context) {

		MDMInAppItem inAppItems[] = loadItems(context);
		JSONArray jInAppItems = new JSONArray();

		jInAppItems.put(item.toJson());

		for (MDMInAppItem inAppItem : inAppItems) {

			jInAppItems.put(inAppItem.toJson());
		}

		FileStorage.saveJson(context.getApplicationContext(), jInAppItems.toString(), MDMInAppItem[].class);
	}

	/**
	 * Sends campaign, pushset, formatted dateTime and the text. Nothing is sent when no user is
	 * stored, and any failure, including a null data, is logged instead of thrown.
	 */
	private static void sendTextReport (MDMData data, String text, Context context) {

		JSONObject jObject = new JSONObject();

		try {

			SimpleDateFormat format = Util.createDateFormat();

			jObject.put("campaign", data.getCampaign());
			jObject.put("pushset", data.getPushset());
			jObject.put("dateTime", format.format(data.getDateTime()));

			jObject.put("text", text);

			MDMUser user = MdmStarter.loadUser(context);
			if(user != null) {

				String endpoint = user.getEndpoints().getNotificationEndpoints().getInAppTextEndpoint(context);
				enqueueReport(jObject.toString(), endpoint, context);
			}
		} catch (Throwable t) {

			MdmLogger.logError(t, "mdm-inapp", Log.INFO);
		}
	}

	private static void sendSingleReport(MDMData data, String itemId, Context context) {

		JSONObject jObject = new JSONObject();

		try {

			SimpleDateFormat format = Util.createDateFormat();

			jObject.put("campaign", data.getCampaign());
			jObject.put("pushset", data.getPushset());
			jObject.put("dateTime", format.format(data.getDateTime()));

			jObject.put("itemId", itemId);

			MDMUser user = MdmStarter.loadUser(context);
			if(user != null) {
				String endpoint = user.getEndpoints().getNotificationEndpoints().getInAppSingleEndpoint(context);
				enqueueReport(jObject.toString(), endpoint, context);
			}
		} catch (Throwable t) {

			MdmLogger.logError(t, "mdm-inapp", Log.INFO);
		}
	}

	/**
	 * itemIds go out as a JSON array in the given order; an empty array still sends a report.
	 */
	private static void sendMultipleReport(MDMData data, String[] itemIds, Context context) {

		JSONObject jObject = new JSONObject();

		try {

			SimpleDateFormat format = Util.createDateFormat();

			jObject.put("campaign", data.getCampaign());
			jObject.put("pushset", data.getPushset());
			jObject.put("dateTime", format.format(data.getDateTime()));

			JSONArray jItemIds = new JSONArray();
			for(String itemId : itemIds) {
				jItemIds.put(itemId);
			}
			jObject.put("itemIds", jItemIds);

			MDMUser user = MdmStarter.loadUser(context);
			if(user != null) {

				String endpoint = user.getEndpoints().getNotificationEndpoints().getInAppMultipleEndpoint(context);
				enqueueReport(jObject.toString(), endpoint, context);
			}
		} catch (Throwable t) {

			MdmLogger.logError(t, "mdm-inapp", Log.INFO);
		}
	}

	/**
	 * POSTs the JSON body through HttpClient.sendJson; any failure is logged under mdm-inapp and
	 * swallowed, so callers never see it.
	 */
	private static void enqueueReport (String jsonStatus, String endpoint, Context context) {

		try {

			HttpClient.sendJson(jsonStatus, endpoint, "POST", context);

		} catch (Throwable t) {

			MdmLogger.logError(new Throwable("Could not save push report in queue.", t), "mdm-inapp", Log.INFO);

		}

	}
}
