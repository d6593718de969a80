/** The XmlPull parser of kxml2 under the name the program uses. */
public class XmlParser extends org.kxml2.io.KXmlParser {
}
