package br.com.quadevo.mdm.libs.android.dmp.support.ad.smart;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.Database;
import br.com.quadevo.mdm.libs.android.HDMP;
import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.models.MDMAudience;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MDMSmartAd extends HDMP {

    private static MDMSmartAd instance = null;
    private volatile NodeList nodes;
    private SASAdView.AdResponseHandler bannerResponseHandler;

    //Making Singleton
    private MDMSmartAd() {
    }

    /**
     * Returns the MDMSmartAd instance
     * @return MDMSmartAd instance
     */
    public static MDMSmartAd getInstance() {
        if (instance == null) {
            instance = new MDMSmartAd();
        }
        return instance;
    }

    @Override
    public MDMSmartAd init(final Context applicationContext) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                //Get puId, if not already got
                getPuidIfNotExists(applicationContext);

                //Getting DMP custom settings from MDMAdServerConfig.xml
                parseConfigXML(applicationContext);

                //Start AdServer modules
                startAdServerModule();
            }
        });

        return this;
    }

    //region SmartAdServer

    /**
     * This method reads the MDMAdServerConfig.xml properties file and process it for future AdServer use
     */
    private void parseConfigXML(Context context) {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();

        InputSource xmlFile;
        try {
            String path = "MDMAdServerConfig.xml";
            xmlFile = new InputSource(context.getAssets().open(path));
        } catch (IOException ieo) {
            Log.e("parseConfigXML", "Configuration file MDMAdServerConfig.xml does not exists or is invalid. " +
                    "To init Smart ADs suport MDMAdServerConfig.xml file must be configured correctly", ieo);
            return;
        }

        try {
            XPathExpression expr = xpath.compile("//config");
            nodes = ((NodeList) expr.evaluate(xmlFile, XPathConstants.NODESET)).item(0).getChildNodes();

        } catch (XPathExpressionException e) {
            Log.e("parseConfigXML", "Error parsing XML: ", e);
        }
    }

    private void startAdServerModule() {
        /*Important: configure and call the SASAdView.setBaseUrl method with the host name
        provided by your Smart account manager. */
        SASAdView.setBaseUrl(getBaseUrl());

        /* you can then optionally implement a listener AdResponseHandler() */
        bannerResponseHandler = new SASAdView.AdResponseHandler() {
            /* Callback of ad loading */
            public void adLoadingCompleted(final SASAdElement adElement) {
                if(MDM.debugMode) {
                    Log.d("startAdServerModule", "SmartAdServer: AD successfully loaded");
                }
            }

            /* Callback of ad loading */
            public void adLoadingFailed(Exception e) {
                Log.e("startAdServerModule", "SmartAdServer: Error loading AD with provided configurations in MDMAdServerConfig.xml. ", e);
            }
        };
    }

    /**
     * This method parses MDMAdServerConfig.xml file to get the baseUrl to be set
     * @return the base URL contained MDMAdServerConfig.xml
     */
    private String getBaseUrl() {

        if(nodes != null) {
            for(int i = 0; i < nodes.getLength(); i++) {
                if(nodes.item(i) != null) {
                    if(nodes.item(i).getNodeName().equals("server")) {
                        return nodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
                    }
                }
            }
        }

        return "";
    }

    /**
     * This method parses MDMAdServerConfig.xml file to get the site to be set
     * @return the site ID contained in MDMAdServerConfig.xml
     */
    private Integer getSite() {
        if(nodes != null) {
            for(int i = 0; i < nodes.getLength(); i++) {
                if(nodes.item(i) != null) {
                    if(nodes.item(i).getNodeName().equals("publisher")) {
                        return Integer.parseInt(nodes.item(i).getAttributes().getNamedItem("value").getNodeValue());
                    }
                }
            }
        }

        return Integer.valueOf(0);
    }

    /**
     * This method parses MDMAdServerConfig.xml file to get the desired screen ID for targeting
     * @param id is the key contained in MDMAdServerConfig.xml which we want to read value
     * @return The String with screen ID desired
     */
    private String getScreenId(String id) {

        if(nodes != null) {
            for(int i = 0; i < nodes.getLength(); i++) {
                if(nodes.item(i) != null) {
                    if(nodes.item(i).getNodeName().equals("screens")) {

                        NodeList screens = nodes.item(i).getChildNodes();

                        if(screens != null) {
                            for(int j = 0; j < screens.getLength(); j++) {
                                if(screens.item(j) != null) {
                                    if(screens.item(j).getNodeName().equals("screen") && screens.item(j).getAttributes().getNamedItem("id") != null
                                            && screens.item(j).getAttributes().getNamedItem("id").getNodeValue().equals(id)) {

                                        return screens.item(j).getAttributes().getNamedItem("value").getNodeValue();
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return "";
    }

    /**
     * This method parses MDMAdServerConfig.xml file to get the desired format ID for targeting
     * @param id is the key contained in MDMAdServerConfig.xml which we want to read value
     * @return The Integer with format ID desired
     */
    private Integer getFormat(String id) {

        if(nodes != null) {
            for(int i = 0; i < nodes.getLength(); i++) {
                if(nodes.item(i) != null) {
                    if(nodes.item(i).getNodeName().equals("formats")) {

                        NodeList formats = nodes.item(i).getChildNodes();

                        if(formats != null) {
                            for(int j = 0; j < formats.getLength(); j++) {
                                if(formats.item(j) != null) {
                                    if(formats.item(j).getNodeName().equals("format") && formats.item(j).getAttributes().getNamedItem("id") != null
                                            && formats.item(j).getAttributes().getNamedItem("id").getNodeValue().equals(id)) {

                                        return Integer.parseInt(formats.item(j).getAttributes().getNamedItem("value").getNodeValue());
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * This method performs the targeting of banners
     * @param activity the main Activity where the application is been showed
     * @param sasadView the SASBannerView that will be target for the the audience
     * @param format_id Stringified Integer that determines the format ID contained in MDMAdServerConfig.xml
     * @param screen_id stringified Integer that determines the screen ID contained in MDMAdServerConfig.xml
     * @param listener The AdResponseHandler to know more about the targeting progress
     */
    public void targetAdToAudience(Activity activity, SASBannerView sasadView, String format_id, String screen_id, SASAdView.AdResponseHandler listener) {
        if (nodes == null) {
            parseConfigXML(activity.getApplicationContext());
        }
        sasadView.setLoaderView(new SASRotatingImageLoader(activity));

        sasadView.loadAd(getSite(),
                getScreenId(screen_id),
                getFormat(format_id),
                true, //Can be false in "production" environment
                loadAudiencesForTargetAds(activity.getApplicationContext()),
                getBannerResponseHandler(listener));
    }

    /**
     * This method performs the targeting of interstitials
     * @param activity the main Activity where the application is been showed
     * @param sasadView the SASInterstitialView that will be target for the the audience
     * @param format_id Stringified Integer that determines the format ID contained in MDMAdServerConfig.xml
     * @param screen_id stringified Integer that determines the screen ID contained in MDMAdServerConfig.xml
     * @param listener The AdResponseHandler to know more about the targeting progress
     */
    public void targetAdToAudience(Activity activity, SASInterstitialView sasadView, String format_id, String screen_id, SASAdView.AdResponseHandler listener) {
        if (nodes == null) {
            parseConfigXML(activity.getApplicationContext());
        }
        sasadView.setLoaderView(new SASRotatingImageLoader(activity));

        sasadView.loadAd(getSite(),
                getScreenId(screen_id),
                getFormat(format_id),
                true, //Can be false in "production" environment
                loadAudiencesForTargetAds(activity.getApplicationContext()),
                getBannerResponseHandler(listener));
    }

    /**
     * Returns the AdResponseHandler to know more about the targeting progress
     * @param listener the AdResponseHandler passed by the targetAdToAudience method caller
     * @return the AdResponseHandler to know more about the targeting progress
     */
    private SASAdView.AdResponseHandler getBannerResponseHandler(SASAdView.AdResponseHandler listener) {
        SASAdView.setBaseUrl(getBaseUrl());

        return listener != null ? listener
                : new SASAdView.AdResponseHandler() {
            /* Callback of ad loading */
            public void adLoadingCompleted(final SASAdElement adElement) {
                if(MDM.debugMode) {
                    Log.d("startAdServerModule", "SmartAdServer: AD successfully loaded");
                }
            }

            /* Callback of ad loading */
            public void adLoadingFailed(Exception e) {
                Log.e("startAdServerModule", "SmartAdServer: Error loading AD with provided configurations in MDMAdServerConfig.xml. ", e);
            }
        };
    }

    /**
     * This method informs to the  AdServer framework the audiences that the user belongs to with match with a similar audience in AdServer framework
     * @param context The main Android application context
     * @return The query parameter listing the current user audiences
     */
    private String loadAudiencesForTargetAds(Context context) {

        String audiences = "";

        if(mdmUser == null) {
            mdmUser = Database.read(context, MDMUser.class);
        }

        if(mdmUser != null && mdmUser.getAudiences() != null && mdmUser.getAudiences().size() != 0) {

            for(MDMAudience audience : mdmUser.getAudiences()) {
                audiences = audience != null ? audiences + "mdm=" + audience.getAudienceId() + ";" : audiences;
            }
            if(MDM.debugMode) {
                Log.d("HANDS/loadAudiencesForT", "Targets: " + audiences);
            }
        }
        return audiences;
    }
    //endregion
}
