/**
 * CANopen network description: master, nodes and their object dictionaries.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "net.pelmevia.wps.xmlcanopenapi.xmlclasses", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package net.pelmevia.wps.xmlcanopenapi.xmlclasses;
