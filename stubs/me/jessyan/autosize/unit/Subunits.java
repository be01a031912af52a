// Stand-in for AndroidAutoSize's Subunits: the unit that layouts' mm/pt/in sizes are scaled in.
package me.jessyan.autosize.unit;

public enum Subunits { NONE, PT, IN, MM }
