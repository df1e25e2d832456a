/*
 * Wraps one fetched attribute as a table cell. The display value starts as the raw value's string,
 * and when node services are present it is replaced by the enum member name if the attribute's MIM
 * type is an enum. toString gives that value and the tooltip gives the attribute name.
 */
package se.elnolia.cello.licensing.model;

import java.util.Iterator;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

public class LicensingNameValue implements TableEntry {
   private NameValue nameValue;
   private NodeServices nodeServices;
   private String value = null;

   public LicensingNameValue(NodeServices nodeServices, NameValue nameValue, String ldn) {
      this.nameValue = nameValue;
      this.nodeServices = nodeServices;
      value = nameValue.valueToString();
      resolveEnumValue(ldn);
   }

   // find the enum value for an attribute with enum type, and store the value
   // (name of the enum member) in 'value'
   private void resolveEnumValue(String ldn) {
      if (nodeServices != null) {
         // Looks up the MO by its LDN to find its class in the MIM model, then the attribute's
         // declared type; this lookup runs once for each attribute, at construction.
         Mo mo = nodeServices.getNode().getCmService().getMo(ldn);
         MomClass momclass = nodeServices.getMimModel().getClass(mo.getType());
         MomAttribute momAttr = momclass.getAttribute(nameValue.getName());
         MomEntity attributeType = momAttr.getType();
         if (attributeType instanceof MomEnumRef) {
            MomEnum momEnum = ((MomEnumRef) attributeType).getEnum();
            Iterator<?> iter = momEnum.getMembers();
            while (iter.hasNext()) {
               MomEnumMember enumMember = (MomEnumMember) iter.next();
               // Member values are compared with the raw value; if no member matches, value keeps
               // the raw string form.
               if (enumMember.getValue().equals(nameValue.getValue())) {
                  value = enumMember.getName();
                  break;
               }
            }
         }
      }
   }

   public NameValue getNameValue() {
      return nameValue;
   }

   public String getName() {
      return nameValue.getName();
   }

   public String getValue() {
      return value;
   }
   
   @Override
   public String toString() {
      return getValue();
   }
   
   @Override
   public String getTooltipText() {
      return getName();
   }   
}
