// Stand-in for a missing piece of an ad SDK whose XML helpers sit in the tree: the XML parse outcome.
package net.nend.android.xml;

public enum XmlParseError {
    NONE,
    PARSE_CONFIGURATION_EXCEPTION,
    SAX_EXCEPTION,
    IO_EXCEPTION
}
