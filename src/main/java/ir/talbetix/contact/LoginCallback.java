/*
 * Declares no methods; LoginTask keeps a field of this type.
 */
package ir.talbetix.contact;

public interface LoginCallback {
    
}
