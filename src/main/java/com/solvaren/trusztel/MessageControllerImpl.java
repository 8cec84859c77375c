/*
 * Applies broker replies to locally stored sales found by park code, either marking them SUCCESS
 * or FAILED or deleting them. A delete also posts a sticky "RELOAD" event on the default EventBus
 * and publishes an "OK,<code>" acknowledgement through MessagingServiceHandler.publish. That
 * publish relies on the static context and broker URL that MessagingServiceHandler.startService
 * sets. Each method wraps its body in a catch-all, and a missing sale only prints a line, so
 * callers never see an exception.
 */
package com.solvaren.trusztel;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.SaleDao;

import de.greenrobot.event.EventBus;

class MessageControllerImpl implements MessageController{

    /**
     * Reused for every acknowledgement and cleared with setLength(0) before each build, so no
     * earlier reply text carries into the next one.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Looks the sale up by the exact park code and saves it with status SUCCESS; an unknown code
     * only prints a line and changes nothing.
     */
    @Override
    public void updateSuccessStatus(String parkCode) {
        Sale parkedTx = null;
        try{
            SaleDao saleDao = LoadContext.getSaleDao();
            parkedTx = saleDao.getSaleByParkCode(parkCode);
            if(parkedTx!=null){
                parkedTx.setStatusFlag("SUCCESS");
                saleDao.update(parkedTx);
            }else{
                System.out.println("PARK DATA IS NULL......");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and save as updateSuccessStatus, but writes FAILED.
     */
    @Override
    public void updateFailedStatus(String parkCode) {
        Sale parkedTx = null;
        try{
            SaleDao saleDao = LoadContext.getSaleDao();
            parkedTx = saleDao.getSaleByParkCode(parkCode);
            if(parkedTx!=null){
                parkedTx.setStatusFlag("FAILED");
                saleDao.update(parkedTx);
            }else{
                System.out.println("PARK DATA IS NULL......");
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void removeParkedOrder(String parkCode) {
        Sale parkedTx=null;
        try{
            SaleDao saleDao = LoadContext.getSaleDao();
            // Only the text before the first hyphen is used as the park code: "P12-3" splits into
            // ["P12","3"], so sale P12 is looked up and deleted.
            String parts[] = parkCode.split("-");
            if( parts.length > 0 ){

                parkedTx = saleDao.getSaleByParkCode(parts[0]);
                if(parkedTx!=null){
                    LoadContext.getSaleDao().deleteSaleByParkCode(parts[0]);
                    // postSticky keeps the RELOAD event for subscribers that register later, so a
                    // screen opened after the delete still learns that the list changed.
                    EventBus.getDefault().postSticky("RELOAD");

                    // Publishing has its own try, so a send error is printed without affecting the
                    // delete already done above.
                    try{
                        sb.setLength(0);
                        sb.append("OK").append(",").append(parts[0]);
                        // For parts[0] "P12" the reply bytes read "OK,P12"; publish sends nothing
                        // while no broker URL is set.
                        MessagingServiceHandler.publish(MessagingServiceHandler.context,sb.toString().getBytes());
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{
                    System.out.println("PARK DATA IS NULL......");
                }
            }else{

                parkedTx = saleDao.getSaleByParkCode(parkCode);
                if(parkedTx!=null){
                    LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);
                    EventBus.getDefault().postSticky("RELOAD");
                    try{
                        sb.setLength(0);
                        sb.append("OK").append(",").append(parkCode);
                        MessagingServiceHandler.publish(MessagingServiceHandler.context,sb.toString().getBytes());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    System.out.println("PARK DATA IS NULL......");
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
