/*
 * Concrete observer that keeps every no-op callback inherited from PhoneStateObserver.
 */
package unnamed;

public class DefaultPhoneStateObserver extends PhoneStateObserver
{
}
