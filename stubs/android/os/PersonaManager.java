package android.os;

/**
 * Stand-in for the vendor container (KNOX) manager, a platform part absent from stock Android.
 * A stock device has no container, so its info carries no version.
 */
public class PersonaManager {
    public static Bundle getKnoxInfo() {
        return new Bundle();
    }
}
