/*
 * Turns one ad response into an ordered collection of queue elements, one for each response data
 * entry of a supported kind. getComponents stores the view id and a log tag in thread-local
 * fields, then getSpecificComponents walks the data array in order. For each entry it stamps an
 * absolute expiry, builds either a third-party element or an element for the library's own kinds,
 * and attaches the entry, the full response and the request. Entries that yield no element are
 * logged and dropped, so the result can be shorter than the array or empty.
 */
package com.rentavik.lib.component;

import android.content.Context;
import android.util.Log;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The factory for components.
 */
public final class ComponentFactory {

    /**
     * Factory class name given to every own-kind element; ComponentQueueElement passes it with the
     * factory id to AdaptorFactoryCache.getFactory.
     */
    private static final String RENTAVIK_ADAPTOR_FACTORY = "com.rentavik.lib.component.networkcomponent.rentavik.RentavikAdaptorFactory";

    /**
     * Each key becomes the element's adaptor name, so it shows in toString and reaches the factory
     * under the adaptorName parameter.
     */
    private static final String RENTAVIK_TEXT = "RENTAVIK_TEXT";
    private static final String RENTAVIK_IMAGE = "RENTAVIK_IMAGE";
    private static final String RENTAVIK_SCRIPT = "RENTAVIK_SCRIPT";
    private static final String RENTAVIK_VIDEO = "RENTAVIK_VIDEO";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String FACTORY_CLASS = "factoryClass";

    /**
     * Per-thread state, so calls on different threads for different views keep their own tag
     * instead of overwriting each other's.
     */
    private static final ThreadLocal<String> CURRENT_NETWORK_NAME = new ThreadLocal<String>();
    private static final ThreadLocal<String> RENTAVIK_VIEW_ID = new ThreadLocal<String>();
    private static final ThreadLocal<String> LOG_TAG = new ThreadLocal<String>();

    private ComponentFactory() {

    }

    /**
     * Returns collection of queue elements, based on
     * information from server.
     * 
     * @param context
     *            android context.
     * @param rentavikViewId
     *            RentavikView ID.
     * @param responseBean
     *            response bean received as data from server or cache
     * @param requestData
     *            request object created for getting response
     * @return collection of components
     */
    public static Collection<ComponentQueueElement> getComponents(
            final Context context, final String rentavikViewId,
            final ResponseBean responseBean, final RequestData requestData) {
        // Must come first: every log call below reads LOG_TAG, which would otherwise be unset or
        // left over from an earlier call on this thread.
        setLogTag(rentavikViewId);
        return getSpecificComponents(context, rentavikViewId, responseBean,
                requestData);
    }

    private static Collection<ComponentQueueElement> getSpecificComponents(
            final Context context, final String rentavikViewId,
            final ResponseBean responseBean, final RequestData requestData) {
        Collection<ComponentQueueElement> components = new ArrayList<ComponentQueueElement>();
        ResponseBean.ResponseData[] data = responseBean.getData();
        // A null or empty data array gives an empty collection, not null.
        if (data != null && data.length > 0) {
            for (ResponseBean.ResponseData cData : data) {
                // Mutates the entry in place before it is attached, so the element carries the
                // absolute deadline.
                setExpirationTime(cData);
                ComponentQueueElement component;
                if (Utils.isThirdPartySDK(cData)) {
                    component = createThirdPartyQueueElement(rentavikViewId,
                            cData.getParms());
                } else {
                    component = createRentavikQueueElement(rentavikViewId, cData);
                }

                if (component != null) {
                    component.setCreativeData(cData);
                    component.setFullResponse(responseBean);
                    component.setFullRequest(requestData);
                    components.add(component);
                } else {
                    LOG.logError(LOG_TAG.get(),
                            "{0} is an unsupported network!",
                            cData);
                }
            }
        } else {
            LOG.logInfo(LOG_TAG.get(), "No Ads available...");
        }
        return components;
    }

    private static void setExpirationTime(final ResponseBean.ResponseData rData) {
        Integer ttl = rData.getExpires();
        // An entry that already has an absolute deadline keeps it, so processing the same data
        // again does not push expiry forward; expires = 5 sets expiresAfter to now plus 300000 ms.
        if (ttl != null && rData.getExpiresAfter() == null) {
            rData.setExpiresAfter(minutesToMillisec(ttl)
                    + System.currentTimeMillis());
        }
        if (rData.getExpiresAfter() != null) {
            // The Date is built and logged only when the log level is exactly DEBUG.
            if (LoggerExt.getLogLevel() == Log.DEBUG) {
                LOG.logDebug(
                        LOG_TAG.get(),
                        "Ad expires at {0} {1}",
                        new Date(rData.getExpiresAfter()), rData);
            }
        }
    }

    private static long minutesToMillisec(final Integer ttl) {
        // 60L promotes the product to long, so large minute counts do not overflow int.
        return (ttl.intValue() * 60L * 1000L);
    }

    private static ComponentQueueElement createRentavikQueueElement(
            final String rentavikViewId, final ResponseBean.ResponseData rData) {
        String key = null;
        // First match wins, so this order decides the key when an entry passes more than one
        // check; plain text and text with image share one key.
        if (Utils.isSimpleText(rData) || Utils.isTextImage(rData)) {
            key = RENTAVIK_TEXT;
        } else if (Utils.isBanner(rData)) {
            key = RENTAVIK_IMAGE;
        } else if (Utils.isScript(rData)) {
            key = RENTAVIK_SCRIPT;
        } else if (Utils.isVideo(rData)) {
            key = RENTAVIK_VIDEO;
        }
        RentavikComponentQueueElement bcqe;
        if (key != null) {
            bcqe = new RentavikComponentQueueElement(rentavikViewId, key,
                    RENTAVIK_ADAPTOR_FACTORY);
            // Every Rentavik kind shares this factory id instead of the default, which is the
            // adaptor name.
            bcqe.setFactoryId("rentavik");
        } else {
            bcqe = null;
            LOG.logInfo(LOG_TAG.get(), "Unsupported Rentavik ad.");
        }
        return bcqe;
    }

    private static ComponentQueueElement createThirdPartyQueueElement(
            final String rentavikViewId, final String response) {
        String adaptorName = Utils.get3rdPartySdkName(response);
        CURRENT_NETWORK_NAME.set(adaptorName);
        String className;
        // A plain substring test on the raw response: if it mentions factoryClass, the class name
        // is read from the parsed parameter JSON, otherwise it is derived from the adaptor name.
        if (response.indexOf(FACTORY_CLASS) != -1) {
            String paramsString = Utils.get3rdPartySdkParams(response);

            @SuppressWarnings("rawtypes")
            Map params = Utils.fromJson(paramsString);
            className = (String) params.get(FACTORY_CLASS);
        } else {
            className = Utils.extractFactoryClassName(adaptorName);
        }
        // Unlike the own-kind branch this never returns null, and the factory id stays the adaptor
        // name.
        return new ComponentQueueElement(rentavikViewId, adaptorName, className);
    }

    private static void setLogTag(final String rentavikViewId) {
        RENTAVIK_VIEW_ID.set(rentavikViewId);
        // For view id v1 the tag reads "ComponentFactory for v1".
        LOG_TAG.set(MessageFormat.format("ComponentFactory for {0}",
                rentavikViewId));
    }

}
