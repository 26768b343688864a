/*
 * Pulls the text of error_message, email and account_id elements found inside a rec element out of
 * an XML response via SAX callbacks. startElement raises a field flag only while inside rec,
 * characters appends chunks to that field's slot, and endElement lowers the flags; getData returns
 * the slots.
 */
package com.brinodor.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetikIdHandler extends DefaultHandler {
	
	private boolean isRec = false;
	private boolean isErrorMsg = false;
	private boolean isEmail  = false;
	private boolean isAccountID = false;
	
	private final String REC = "rec";
	private final String ERROR_MESSAGE = "error_message";
	private final String EMAIL  = "email";
	private final String ACCOUNT_ID = "account_id";
	
	/**
	 * Slot 0 holds the error message, 1 the email, 2 the account id; a slot stays null if its
	 * element never appears.
	 */
	private String[] data = new String[3];
	
	public String[] getData() {
		return data;
	}


	public DetikIdHandler() {
		super();
	}

	@Override
	public void startElement(String ns, String name, String qName, Attributes atts)
			throws SAXException {		
		if(name.equals(REC)){
			isRec = true;
		}
		
		// Runs after the rec check, so the rec start tag itself can open the scope in the same
		// call.
		if(isRec){
			if(name.equals(ERROR_MESSAGE)){
				isErrorMsg = true;
			}
			
			else if (name.equals(EMAIL)){
				isEmail  = true;	
			}
			
			else if (name.equals(ACCOUNT_ID)){
				isAccountID = true;	
			} 
		}
	}


	public void characters(char[] ch, int start, int length)
			throws SAXException {	
		
		// SAX may split an element's text across calls, so each chunk is appended to its slot.
		if (isErrorMsg) {
			data[0] = (data[0] == null ? "" : data[0]) + new String(ch, start, length);
						
		} else if (isEmail) {
			data[1] = (data[1] == null ? "" : data[1]) + new String(ch, start, length);
						
		} else if (isAccountID) {
			data[2] = (data[2] == null ? "" : data[2]) + new String(ch, start, length);
					
		}
	}

	@Override
	public void endElement(String namespaceURI, String name,
			String qName) throws SAXException {		
	    if (REC.equals(name)){
	    	isRec = false;
	    }
	    
	    
	    // Field flags are lowered only while still inside rec.
	    if(isRec){
			if(name.equals(ERROR_MESSAGE)){
				isErrorMsg = false;
			}
			
			else if (name.equals(EMAIL)){
				isEmail  = false;	
			}
			
			else if (name.equals(ACCOUNT_ID)){
				isAccountID = false;	
			} 
		}

	}
}
