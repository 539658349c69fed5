/*
 * Empty marker interface for the value that NgtInitializer receives from ComponentFactory.
 */
package ngt.init;

public interface InitStep {
}
