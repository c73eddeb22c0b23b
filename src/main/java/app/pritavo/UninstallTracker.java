package app.pritavo;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages waiting for their uninstall to be seen.
 */
public class UninstallTracker {

    public static final List<String> pendingPackages = new ArrayList<>();
}
