/*
 * Base for network configurators that read server parameters into subclass fields and then apply
 * them to a component. initConfigurator is final and always runs readParameters before logging, by
 * reflection, each non-static field declared on the concrete class. Helpers let subclasses apply
 * client targeting only when the server allows it, and turn a birth date into a whole-year age.
 */
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.util.LoggerExt;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public abstract class AbstractNetworkConfigurator<T> implements INetworkConfigurator<T> {
    private static final LoggerExt LOG = LoggerExt.getInstance();

    @Override
    public final void initConfigurator(final Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        readParameters(paramsFromServer);
        logParameters();
    }

    /**
     * For debug purpose.
     */
    private void logParameters() {
        try {
            final Field[] fields = getClass().getDeclaredFields();
            final String tag = getClass().getSimpleName();
            LOG.logDebug(tag, "Parsed parameters:");
            for (Field field : fields) {
                // Fields are often private, so access is opened before reading; any reflection
                // failure only prints a stack trace and does not stop initialization.
                field.setAccessible(true);
                final String parameterName = field.getName();
                final Object parameterValue = field.get(this);
                // Static fields are read but not logged.
                if (!Modifier.isStatic(field.getModifiers())) {
                    LOG.logDebug(tag, "{0}={1}", parameterName, parameterValue);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads input parameters.
     * @param paramsFromServer
     * @throws IllegalArgumentException
     */
    protected abstract void readParameters(final Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    /**
     * Applies client targeting to SDK if all conditions are true. (clientTargetingParams is not null, is not empty and
     * rejectUserTargeting != YES.
     * @param paramsFromServer
     */
    @SuppressWarnings("unchecked")
    protected void applyClientTargetingIfAllowed(Map<String, ?> paramsFromServer) {
        final Map<String, String> clientTargetingParams = (Map<String, String>) paramsFromServer
                .get("clientTargetingParams");
        final String rejectUserTargeting = (String) paramsFromServer.get("rejectUserTargeting");
        // Targeting is skipped for a null or empty map, or when rejectUserTargeting is "YES" in
        // any letter case. A missing rejectUserTargeting counts as allowed, since equalsIgnoreCase
        // returns false for null.
        if (clientTargetingParams != null && clientTargetingParams.size() > 0
                && !"YES".equalsIgnoreCase(rejectUserTargeting)) {
            applyClientTargetingParamsToNetwork(clientTargetingParams);
        }
    }

    /**
     * Applies client targeting parameters to current network.
     * @param clientTargetingParams
     */
    protected abstract void applyClientTargetingParamsToNetwork(final Map<String, String> clientTargetingParams);

    protected static Integer getAge(Date birthdate) {
        Integer result = null;
        if (birthdate == null) {
            result = null;
        } else {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(birthdate);
            final int userBirthYear = calendar.get(GregorianCalendar.YEAR);
            // Calendar months are zero-based, hence the +1; both dates are read the same way, so
            // the comparison below is consistent.
            final int userBirthMonth = calendar.get(GregorianCalendar.MONTH) + 1;
            final int userBirthDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);

            calendar.setTime(new Date());
            int currentYear = calendar.get(GregorianCalendar.YEAR);
            int currentMonth = calendar.get(GregorianCalendar.MONTH) + 1;
            int currentDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);

            int age = currentYear - userBirthYear;
            // The year difference drops by one if this year's birthday has not come yet. For
            // example, a birth on day 15 of month 6, checked twenty years later on day 10 of month
            // 6, gives 20 - 1 = 19; checked on day 15 it gives 20.
            if (userBirthMonth > currentMonth || userBirthMonth == currentMonth && userBirthDay > currentDay) {
                age--;
            }
            // A birth date in the future gives a negative age and is rejected rather than
            // returned.
            if (age < 0) {
                throw new IllegalArgumentException("Age < 0");
            }
            result = age;
        }
        return result;
    }

    @Override
    public abstract void configure(T component);
}
