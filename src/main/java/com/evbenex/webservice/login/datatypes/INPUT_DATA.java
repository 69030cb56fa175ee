/*
 * Describes the login request's two fields to ksoap2's serializer through the KvmSerializable
 * index protocol. Index 0 is the user id, sent as I_USER_ID, and index 1 is the password, sent as
 * I_PASSWORD. The serializer asks getPropertyCount and then calls the per-index methods, so all of
 * them must agree on the same numbering.
 */
package com.evbenex.webservice.login.datatypes;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class INPUT_DATA implements KvmSerializable{
		private String userid;
		private String password;
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		@Override
		public Object getProperty(int index) {
			Object value =null;
			switch(index){
			
				case 0:
					value = userid;
					break;
				case 1:
					value = password;
					break;
				default:
					break;
			
			}
			return value;
		}
		@Override
		public int getPropertyCount() {
			// mandatory
			return 2;
		}
		@Override
		public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			// mandatory 
			switch(index){
			
				case 0: {
							info.name = "I_USER_ID";
							info.type = PropertyInfo.STRING_CLASS;
							break;
						}
				case 1: {
								info.name = "I_PASSWORD";
								info.type = PropertyInfo.STRING_CLASS;
								break;
						}
				default:
					break;
			}
			
		}
		@Override
		public void setProperty(int index, Object value) {
			
			switch(index){
				
				case 0:
					// A null value throws here, and indexes outside 0 and 1 are ignored.
					userid = value.toString();
					break;
			
				case 1:
					password = value.toString();
					break;
					
				default:
					break;
			}
		}
		@Override
		public String getInnerText() {
			// There is no inner text; the element carries only its two child properties.
			return null;
		}
		@Override
		public void setInnerText(String s) {
			
		}
		
	}
