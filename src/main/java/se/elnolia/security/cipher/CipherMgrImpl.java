/*
 * Default CipherMgr that fans cipher-change notices out to its registered listeners. It hands
 * queries and subscriptions to the process-wide CipherProxy, and it registers itself with that
 * proxy when constructed.
 */
package se.elnolia.security.cipher;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.security.cipher.proxy.CipherProxy;

public class CipherMgrImpl
  implements CipherMgr {
  
  private List<CipherListener> cipherListeners = new ArrayList<CipherListener>();
  
  private CipherProxy cipherProxy = CipherProxy.instance();
  
  protected CipherMgrImpl() {
    // Registering here lets the proxy forward incoming change indications to notifyCipherChanged;
    // a later CipherMgrImpl would replace this one in the proxy.
    cipherProxy.subscribe(this);
  }
  
  public void registerSubscriber(CipherListener cipherListener) {
    cipherListeners.add(cipherListener);
  }
  
  public void notifyCipherChanged(String enabledCiphers) {
    // Listeners are called in registration order, and a listener registered twice is called twice.
    for (int i = 0; i < cipherListeners.size(); i++)
      cipherListeners.get(i).notifyCipherChanged(enabledCiphers);
  }
  
  public void sendIpomCsucjiTlsSubscribeReq(String ciphersList) {
    cipherProxy.sendIpomCsucjiTlsSubscribeReq(ciphersList);
  }
  
  public String getEnabledCiphers() {
    return cipherProxy.getEnabledCiphers();
  }
}
