/*
 * Declares a public class in this package with no members.
 */
package info.androidx.dietlistf;

public class ItemExpandAdapter {
}
