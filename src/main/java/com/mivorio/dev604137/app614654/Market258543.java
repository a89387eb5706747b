package com.mivorio.dev604137.app614654;

import android.content.Context;
import android.widget.Toast;

public class Market258543{
	public void runIntent(Context context){
		
		String sublink = context.getApplicationContext()
			.getResources().getString(R.string.Market258543_sublink); 
		if (DeviceCheck.isAmazonDevice()){
			String packageName = DeviceCheck.getPackageId(sublink);
			// An empty package ID opens nothing and shows a short toast.
			if (packageName.length() > 0) {
				DeviceCheck.openStoreLink(context, 
						"amzn://apps/" + packageName, 
						"http://www.amazon.com/gp/mas/dl/"
						+ packageName);
			} else {
				Toast toast = Toast.makeText(context,
						R.string.unable_to_open_market_link,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			if(DeviceCheck.isAlternativeStore()){
				String nokiaLink = DeviceCheck.getAlternativeStoreLink(
						context, sublink);
				if( nokiaLink!=null && !nokiaLink.equals("")){
					DeviceCheck.openStoreLink(context, 
							nokiaLink, 
							nokiaLink);
				}
			} else {
				String webUrl;
				// The web URL depends on the link's prefix: details? and developer? go under
				// store/apps over http, dev? goes under store/apps over https, and any other link
				// goes under store over http.
				if(sublink.startsWith("details?") || sublink.startsWith("developer?"))
					webUrl="http://play.google.com/store/apps/"+sublink;
				else if(sublink.startsWith("dev?"))
					webUrl="https://play.google.com/store/apps/"+sublink;
				else
					webUrl="http://play.google.com/store/"+sublink;
				DeviceCheck.openStoreLink(
						context, 
						"market://" + sublink, 
						webUrl);
			}
		}
	}
}
