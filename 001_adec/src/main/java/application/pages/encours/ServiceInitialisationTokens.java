/*
 * Background service that loads the key support, finds both tokens and opens each with its PIN,
 * reporting success as a Boolean.
 */
package application.pages.encours;

import adec.key.certificates.KeyAuthentification;
import adec.key.certificates.KeyLoading;
import adec.key.certificates.KeySignature;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class ServiceInitialisationTokens extends Service<Boolean>
{
    /**
     * Fixed at construction; every task created by this service reuses these PINs.
     */
    private String codePinAuth;
    private String codePinSign;

    public ServiceInitialisationTokens(String pCodePinAuth, String pCodePinSign)
    {
        codePinAuth = pCodePinAuth;
        codePinSign = pCodePinSign;
    }

    @Override
    protected Task<Boolean> createTask()
    {
        return new Task<Boolean>()
        {
            @Override
            protected Boolean call() throws Exception {
                // Steps run in this order and the first failure returns false, so later steps
                // never run; an exception marks the service failed instead.
                if ( !KeyLoading.getInstance().charger() )
                    return false;
                if ( !KeyAuthentification.getInstance().trouverToken() )
                    return false;
                if ( !KeySignature.getInstance().trouverToken() )
                    return false;
                if ( !KeyAuthentification.getInstance().initialiser(codePinAuth) )
                    return false;
                if ( !KeySignature.getInstance().initialiser(codePinSign) )
                    return false;
                return true;
            }
        };
    }
}
