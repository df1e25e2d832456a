/*
 * Holds one shared CipherMgr and creates a CipherMgrImpl lazily on the first request. setInstance
 * replaces whatever is held, including with null.
 */
package se.elnolia.security.cipher;

public class CipherMgrFactory {
  
  private static CipherMgr instance = null;
  
  public static synchronized CipherMgr createCipherMgr() {
    if (instance == null)
      instance = new CipherMgrImpl();
    return instance;
  }
  
  public static synchronized void setInstance(CipherMgr cipherMgr) {
    instance = cipherMgr;
  }
  
  private CipherMgrFactory() {}
}
