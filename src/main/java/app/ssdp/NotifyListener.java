package app.ssdp;

import device.DeviceUsn;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.event.Event;
import app.event.EventListener;

final class NotifyListener implements EventListener {
	private DeviceDiscovery owner;

	NotifyListener(DeviceDiscovery owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(Object sender, Event e) {

		DeviceUsn usnEvent = (DeviceUsn) e;

        Pattern patternNts = Pattern.compile("nts\\s*:\\s*ssdp\\s*:\\s*([^\r\n]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcherNts = patternNts.matcher(usnEvent.getUsn());        
        if(!matcherNts.find()){
        	return;
        }
        Pattern patternUsn = Pattern.compile("usn\\s*:\\s*(.*):{2}?", Pattern.CASE_INSENSITIVE);
        Matcher matcherUsn = patternUsn.matcher(usnEvent.getUsn());
        
        if(!matcherUsn.find()){
        	return;
        }
        
        //uuid
        String findUsn = matcherUsn.group(1); 

		if (matcherNts.group(1).toUpperCase().contains("ALIVE")) {
			//X-DENIED_MAC : 제외될 Mac(상태가 "X-DENIED MAC : 제외할 Mac주소" 인 경우는 신호 무시, 본인 Mac주소와 다른 경우만 신호 처리키
						
	        Pattern patternDMac = Pattern.compile("X-DENIED_MAC\\s*:\\s*([^\r\n]*)", Pattern.CASE_INSENSITIVE);
	        Matcher  matcherDMac = patternDMac.matcher(usnEvent.getUsn());
	        
	        if(matcherDMac.find()){
	        	try{
	        		String deniedMac = matcherDMac.group(1);
	        		InetAddress localAddr = InetAddress.getLocalHost();
	                NetworkInterface local = NetworkInterface.getByInetAddress(localAddr);
	                byte[] macAddress = local.getHardwareAddress();
	                String localMAC = "";
	                for (int i = 0; i < macAddress.length; i++) {
	                	localMAC += String.format("%02X%s", macAddress[i], (i < macAddress.length - 1) ? "-" : "");
	                }
    	        		
	                if(localMAC.equalsIgnoreCase(deniedMac)){
	                	//현재 장치를 Denie설정한 경우 삭제만 하고 그 외에는 무시
	    				owner.onDeviceLeft(findUsn);
	    				return;
	                }
	        	}catch(Exception err){
	        		//Fail처리는 그냥 무시
	        	}
	        }
			
		
			// 이미 캐시 목록에 있는지 검사함.
			synchronized (owner.lock) {
				if (owner.devices.containsKey(findUsn)) {
					// 캐시 목록에 들어있으면 복귀함.
					return;
				}
			}

			//Try to get location url
	        Pattern patternLocation = Pattern.compile("location\\s*:\\s*([^\r\n]*)", Pattern.CASE_INSENSITIVE);
	        Matcher matcherLocation = patternLocation.matcher(usnEvent.getUsn());
	        if(!matcherLocation.find()){
	        	System.out.println("정보없음");
	        	return;
	        }
			String location = matcherLocation.group(1);

			// 받은 주소에서 장치 정보를 얻는다.
			Thread thread = new Thread(new LocationFetchTask(owner, location));
			thread.setDaemon(true);
			thread.setName("Broadcast");
			thread.start();
		} else if (matcherNts.group(1).toUpperCase().contains("BYE")) {
			// 서버 종료 메시지가 수신되었으면 이를 캐시 목록에서 제거함.
			owner.onDeviceLeft(findUsn);
		}
	}
}
