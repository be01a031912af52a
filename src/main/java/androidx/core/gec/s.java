package androidx.core.gec;

// s998's name for Spider.
public abstract class s extends androidx.core.scraper.Spider {}
