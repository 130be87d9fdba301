// Replaces Cloth Config's AutoConfig ConfigData for this build (Cloth Config is not served here): marks
// a config class. Not the real library.
package me.shedaniel.autoconfig;

/**
 * Lacks validatePostLoad, so loaded values are never checked.
 */
public interface ConfigData {
}
