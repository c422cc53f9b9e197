/*
 * Single-instance guard on port 39998, with its own show and close messages.
 */
package launcher.instances;

public class InstanceUniqueApplication extends InstanceUnique {

    public InstanceUniqueApplication() {
        super("InstanceUniqueApplication", 39998, "ADEC_SIGNIFICATIONS_DEJA_LANCE", "ADEC_SIGNIFICATIONS_FERMER");
    }

}
