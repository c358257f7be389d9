// Stand-in for plugin-x's IAP plugin type: nothing here calls its members.
package org.cocos2dx.plugin;

/**
 * Declares no methods, unlike plugin-x's InterfaceIAP, which declares payment methods.
 */
public interface InterfaceIAP {
}
