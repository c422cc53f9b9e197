/*
 * Launcher's single-instance guard on port 39997, with its own messages.
 */
package launcher.instances;

public class InstanceUniqueLauncher extends InstanceUnique {

    public InstanceUniqueLauncher() {
        super("InstanceUniqueLauncher", 39997, "ADEC_LAUNCHER_DEJA_LANCE", "ADEC_LAUNCHER_FERMER");
    }

}
