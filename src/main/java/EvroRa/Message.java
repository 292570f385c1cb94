/*
 * Marks tree nodes FilterBase sends to filter(Message) when they are not AuthItems.
 */
package EvroRa;

public interface Message extends Node {
}
