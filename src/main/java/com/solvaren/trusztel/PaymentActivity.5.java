package com.solvaren.trusztel;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentActivity extends BaseActivity {

    private Sale sales;
    List<PosSaleTax> pos_taxs = new ArrayList<PosSaleTax>();

    Multimap<String,TaxByMenuCategory> taxMultiMap_1= ArrayListMultimap.create();
    List<PaymentListDataProvider> list=new ArrayList<PaymentListDataProvider>();
    String categoryForTax;

    TaxByMenuCategory taxByMC;

    /**
     * Instance fields shared across items and calls, so they keep the last item's value after the
     * method returns.
     */
    double itemPriceForTax = 0;
    double inclusiveTaxAmount=0;

    /**
     * Works out the sale's taxes. Returns the tax that is added on top of prices; inclusive tax is
     * written to each item instead, and per-tax-id totals end up in pos_taxs. posTaxId picks the
     * PC-level taxes used when an item's category has no taxes of its own.
     */
    private double taxCalculator1(String posTaxId, final double amount, double discp) {
        double taxAmt = 0;

        // Cleared first so repeated calls do not pile up entries.
        pos_taxs.clear();
        final Map<Integer, PosSaleTax> tax_map_list = new HashMap<Integer, PosSaleTax>();

         System.out.println("IN TAX CALCULATOR 1 METHOd...");
         System.err.println(DeviceUtil.getInstance().isItem_level_taxes()  +" DeviceUtil.getInstance().isItem_level_taxes()");

        // item level taxes: the GST categories are applied per item and the total is returned directly
        if(DeviceUtil.getInstance().isItem_level_taxes()){

        	try {
        			pos_taxs.clear();
 	        	  tax_map_list.clear();
		         // Item-level tax uses only the tax categories named "GST"; with none found, the
		         // total is 0.
		         List<TaxCategory> taxByMenuCategories = LoadContext.getTaxCategoryDao().findByTaxName("GST");

					if(taxByMenuCategories!=null&&taxByMenuCategories.size()>0){

						System.err.println(taxByMenuCategories.size()+" taxByMenuCategories are found");
			    			for (SaleItems orderItem : sales.getSaleItems()) {
							    // Tax lines from an earlier run are cleared so a recalculation
							    // does not keep them next to the new ones.
							    if(orderItem.getTaxItemsMap()!=null){
							    	orderItem.getTaxItemsMap().clear();
							    }
				                 taxAmt += applyItemLevelTax(orderItem,taxByMenuCategories,tax_map_list,discp);

				                 System.err.println(orderItem.getItemCode()+" total_tax orderItems "+ taxAmt);
			                }
					}
					else{
						System.err.println(taxByMenuCategories.size() +" taxByMenuCategories are empty");
					}

					System.err.println(taxAmt+" applyItemLevelTax total_tax");
					// This branch returns before pos_taxs is filled from tax_map_list. If it
					// throws, control falls through to the category and PC calculation below.
					return taxAmt;

			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        // This may be null; every use below checks for that first.
        Collection<PosTax> tax_category = getTaxCategory(posTaxId);

		 // Only logs the PC and category taxes; it changes no state.
		 if (tax_category != null && taxMultiMap_1 != null) {
			System.out
			.println("--------------------------- VALUES IN PC -----------------");
			for (PosTax  posTax : tax_category) {
				System.out.println(posTax.getTax_type() +" **&&  "+ posTax.getTax_value());
				System.out.println(posTax.getTaxGroup() +" **&&  "+ posTax.getTaxInclusive());
			}
			System.out.println("-----------------------------------------------------------");

			System.out
			.println("----------------------------VALUES IN CATEGORY-------------");

			System.out.println(taxMultiMap_1.keySet().size()+"    --------     "+ taxMultiMap_1.toString());


			for (String  key : taxMultiMap_1.keySet()) {
				System.out.println("&&**  "+key);
			}
			System.out.println("------------------------------------------------------------");
		} else {
			System.out
					.println("--------------------------- VALUES IN PC NULL -----------------");
		}

		double totalTax = 0;
		for (SaleItems orderItem : sales.getSaleItems()) { // going to every
															// item for tax
															// calculation
			   taxByMC=null;
			   // The incoming discp only reaches the item-level branch. Here it is reset to 0 for
			   // every item, so a line discount comes only from the item's own discount
			   // percentage.
			   discp = 0;

				// A discount percentage counts only when the item also has a non-zero discount.
				if (orderItem.getDiscount() != 0 && orderItem.getDiscountPct() > 0) {
					discp = orderItem.getDiscountPct();
					System.out.println("itemPriceForTax::::: TAX FOUND ITEM LEVEL"+itemPriceForTax + "    discp::::" + discp);
				}

				if (orderItem.getTaxItemsMap() != null) {
					System.out.println("ItemName::::"+orderItem.getItemName() +" ::::::Tax"+ orderItem.getTaxItemsMap().size());
					orderItem.getTaxItemsMap().clear();
				}

				// For a "Custom" item whose name matches a key, every tax under the "Custom"
				// category takes that key's rate and inclusive flag. The entries are changed in
				// place, and the category is then cut down to the last one. Later "Custom" items
				// in the same sale, and later calls, see the changed map.
				if("Custom".equalsIgnoreCase(orderItem.getCategory())){
					for (String key : DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().keySet()) {
						taxByMC=null;
						if(orderItem.getItemName().equalsIgnoreCase(key)){
							System.out.println("Category Key::::"+ key);
							TaxItem taxItem=DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().get(key);
							System.out.println("taxMultiMap_1.get(orderItem.getCategory())::::"+ taxMultiMap_1.get(orderItem.getCategory()).size());
							for (TaxByMenuCategory temp : taxMultiMap_1.get(orderItem.getCategory())) {

								System.out.println("setTaxInclusive:::"+taxItem.getTaxInclusive() +"  Taxable getTaxRate::::"+ taxItem.getTaxRate());

								temp.setTaxInclusive(taxItem.getTaxInclusive());
								temp.setTaxRate(taxItem.getTaxRate());
								taxByMC=temp;

							}

							if(taxByMC!=null){
								taxMultiMap_1.removeAll(orderItem.getCategory());
								taxMultiMap_1.put(orderItem.getCategory(), taxByMC);
							}

						}else{
							System.out.println("Order Iten Name:::" + orderItem.getItemName() +"  Key name::::"+ key);
						}
					}
				}

                System.err.println("order item --> "
						+ orderItem.getItemName() + " -> "
						+ orderItem.getItemCode() +"     Category:::"+ orderItem.getCategory());

				// This is reset per item so an item that gets no tax shows 0 rather than the
				// previous item's inclusive tax.
				this.inclusiveTaxAmount=0;
				orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);


				if (orderItem.getCategory() != null) {
					try {
						System.err.println("@@ "+DeviceUtil.getInstance().getInclusiveTaxMap().get(orderItem.getCategory()));

						// The flag is unboxed from the map. A category missing from the inclusive
						// map throws here, and the catch below then leaves that item with no tax
						// lines and no tax added to the total.
						if(!DeviceUtil.getInstance().getInclusiveTaxMap().get(orderItem.getCategory())){// is not inclusive

							// Guava's Multimap.get returns an empty collection, never null, so
							// only the size check decides between category-wise and PC-wise tax.
							if (taxMultiMap_1.get(orderItem.getCategory())!=null && taxMultiMap_1.get(orderItem.getCategory()).size() > 0) {// category wise tax
								System.out.println("In CATEGORY TAX 1");

								for (TaxByMenuCategory category_tax : taxMultiMap_1.get(orderItem.getCategory())) {
									System.err.println("In CATEGORY TAX -> taxtype -> "+ category_tax.getTaxType());

									PosSaleTax tax_obj = new PosSaleTax();

									if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
										// This backs the tax out of a tax-inclusive price: amount
										// × 100 / (100 + rate). For example, 118 at 18% gives 100.
										itemPriceForTax = orderItem.getAmount() * (100 / (100 + category_tax.getTaxRate()));
									} else {
										itemPriceForTax = orderItem.getAmount();
									}

									if(orderItem.getDiscount() != 0 && orderItem.getDiscountPct() > 0){
										discp = orderItem.getDiscountPct();
										System.out.println("itemPriceForTax::::: TAX FOUND ITEM LEVEL"+ itemPriceForTax + "    discp::::" + discp);
									}

									// The discount is taken off the pre-tax price. For example,
									// 100 with a 10% discount gives 90, and 18% of 90 is 16.2.
									Double taxableAmount = itemPriceForTax- ((itemPriceForTax * discp) / 100);
									System.out.println("taxableAmount:::::" + taxableAmount);
									Double tax = taxableAmount *(category_tax.getTaxRate()/100);
									System.out.println("tax:::::" + tax);
									// The category tax id is narrowed to int to serve as the key
									// in tax_map_list.
									tax_obj.setTaxId((int) category_tax.getTaxId());
									tax_obj.setTaxAmount(tax);

									InsertLineItemTax(orderItem, tax_obj.getTaxId(),
											tax_obj.getTaxAmount(),
											tax_obj.getTaxableGroupId(),
											taxableAmount,category_tax.getTaxRate());


									if (orderItem.getCategory().equalsIgnoreCase("Custom")) {
										tax_map_list.get(tax_obj.getTaxId());
									}


									// Amounts are summed per tax id across all items and
									// categories. The new object replaces the stored one and
									// carries the combined amount.
									if (tax_map_list.get(tax_obj.getTaxId()) != null) {
										tax_obj.setTaxAmount(tax_obj.getTaxAmount()
												+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
										tax_map_list.put(tax_obj.getTaxId(), tax_obj);
									} else {
										tax_map_list.put(tax_obj.getTaxId(),tax_obj);
									}

									 // An inclusive tax is kept apart from the returned total and
									 // recorded on the item instead. It is worked out on the price
									 // before the discount: 18 in the example above, not 16.2.
									 if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
										 inclusiveTaxAmount = inclusiveTaxAmount + (category_tax.getTaxRate()/100)*itemPriceForTax;

										 System.out.println("inclusiveTaxAmount:::::" + inclusiveTaxAmount);
									 }else{
										 totalTax = totalTax + tax;
										 System.out.println("taxAmt:::::" + totalTax);
									 }


								}
								orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
							} else {// pc wise tax
								System.out.println("IN PC TAX CONDITION 2");

								// If the category has no taxes and no PC taxes exist either, the
								// item gets no tax lines.
								if (tax_category != null && tax_category.size() > 0) {
									for (PosTax posTax : tax_category) {
										System.out.println("Applying PC tax to category "+ orderItem.getCategory() + " taxtype -> "+ posTax.getTax_type());

										PosSaleTax tax_obj = new PosSaleTax();

										if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
											// The same inclusive back-out as above, using the PC
											// tax value as the rate.
											itemPriceForTax = orderItem.getAmount() * (100 / (100 + posTax.getTax_value()));

											System.err.println(orderItem.getAmount()+ "  orderItem.getAmount()");
											System.err.println(posTax.getTax_value()+ "    posTax.getTax_value()");
											System.err.println( "(orderItem.getAmount() * (100 / (100 + posTax.getTax_value())))  "+(orderItem.getAmount() * (100 / (100 + posTax.getTax_value()))));
										} else {
											itemPriceForTax = orderItem.getAmount();
											System.err.println( "itemPriceForTax::::" + itemPriceForTax);
										}

										System.err.println( "Discount perc->" + discp);

										System.err.println( "tax values    ------->>>>  " +posTax.getTax_id() + " -> "+ posTax.getTax_type() + " -> "+ posTax.getTaxGroup())  ;

										Double taxableAmount = itemPriceForTax
												- ((itemPriceForTax * discp) / 100);

										Double tax = ((posTax.getTax_value()/100) * taxableAmount);

										System.err.println( "tax -> " + tax);
										System.err.println( taxableAmount + "  taxableAmount");
										System.err.println( itemPriceForTax + "   itemPriceForTax");
										System.err.println( discp + "   discp");
										tax_obj.setTaxAmount(tax);
										tax_obj.setTaxId(posTax.getTax_id());

										InsertLineItemTax(orderItem,
												tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,posTax.getTax_value());

										if (tax_map_list.get(tax_obj.getTaxId()) != null) {
											tax_obj.setTaxAmount(tax_obj.getTaxAmount()
													+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
											tax_map_list.put(tax_obj.getTaxId(), tax_obj);
										} else {
											tax_map_list.put(tax_obj.getTaxId(),tax_obj);
										}

										if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
											inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value()/100)*itemPriceForTax;
											System.out.println("inclusiveTaxAmount:::" + inclusiveTaxAmount);
										}else {

											totalTax = totalTax + tax;
											System.out.println("taxAmt:::" + totalTax);
										}
									}
									orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
								}
							}
						}else {// is tax inclusive
							System.out.println("ITEM CATEGORY "+ orderItem.getCategory()
									+ "  is TAX_INCLUSIVE") ;

							// In an inclusive category only the category-wise taxes apply; there
							// is no fallback to PC taxes. None of these amounts is added to the
							// returned totalTax, so they show up only through pos_taxs.
							if (taxMultiMap_1.get(orderItem.getCategory())!=null && taxMultiMap_1.get(orderItem.getCategory()).size() > 0) {// category wise tax
								System.out.println("In CATEGORY TAX ");

								for (TaxByMenuCategory category_tax : taxMultiMap_1.get(orderItem.getCategory())) {
									System.err.println("In CATEGORY TAX -> taxtype 1 -> "+ category_tax.getTaxType());

									PosSaleTax tax_obj = new PosSaleTax();

									// The same input amount is worked out from all of the
									// category's taxes together, once for each tax in the loop.
									Double inputAmount = getTaxableAmount(orderItem.getAmount(), taxMultiMap_1.get(orderItem.getCategory()));
									Double taxableAmount= inputAmount- ((inputAmount * discp) / 100) ;

									System.err.println("Amount:::::  " +orderItem.getAmount());
									System.err.println("itemPriceForTax AMOUNT IN TAX  " + itemPriceForTax);
									System.err.println("discp AMOUNT IN TAX  " + discp);
									System.err.println("TAXABLE AMOUNT IN TAX ITEMS " +taxableAmount);
									Double tax =taxableAmount * (category_tax.getTaxRate() / 100);
									// the inclusive share is taken from the amount before the discount
									inclusiveTaxAmount = inclusiveTaxAmount + (category_tax.getTaxRate() / 100)*inputAmount;

									tax_obj.setTaxId((int) category_tax.getTaxId());
									tax_obj.setTaxAmount(tax);

									System.err.println( "tax:::::  " + tax);
									InsertLineItemTax(orderItem,
											tax_obj.getTaxId(),
											tax_obj.getTaxAmount(),
											tax_obj.getTaxableGroupId(),
											taxableAmount,category_tax.getTaxRate());


									if (tax_map_list.get(tax_obj.getTaxId()) != null) {
										tax_obj.setTaxAmount(tax_obj.getTaxAmount()
												+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
										tax_map_list.put(tax_obj.getTaxId(), tax_obj);
									} else {
										tax_map_list.put(tax_obj.getTaxId(),tax_obj);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				/************************* SUB ITEMS ********************************/

				if(orderItem.getSubItems()!=null && orderItem.getSubItems().size()>0){

					 for (SaleSubItems orderSubItem : orderItem.getSubItems()) {

						 // The sub item's earlier tax lines are cleared even though no new ones
						 // are added below.
						 if(orderSubItem.getTaxItemsMap()!=null){
							    orderSubItem.getTaxItemsMap().clear();
						 }

						 // no category is resolved for sub items, so the block below does not run
						 categoryForTax = null;
						 if(categoryForTax !=null){

							 try {
								 System.out.println(" TAX FOR CATEGORY "+categoryForTax);

								 if(DeviceUtil.getInstance().getInclusiveTaxMap()!=null &&
									DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.containsKey(categoryForTax)
									&& (!DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.containsKey(categoryForTax)
						    			|| DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.get(categoryForTax))){
									// is tax inclusive

						    			 System.out.println("ITEM CATEGORY " + orderItem.getCategory()
						    					 		+ "  is TAX_INCLUSIVE") ;

						    			if (taxMultiMap_1.get(categoryForTax) != null
						    							&& taxMultiMap_1.get(categoryForTax).size() > 0) {// category wise tax
						    				System.out.println("In CATEGORY TAX ");

						    				for (TaxByMenuCategory category_tax : taxMultiMap_1.get(categoryForTax)) {

						    					 System.err.println("In CATEGORY TAX -> taxtype 2 -> "+ category_tax.getTaxType());
												 PosSaleTax tax_obj=new PosSaleTax();


						    					if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
						    						itemPriceForTax=orderItem.getAmount()*(100/(100+category_tax.getTaxRate()));
												}else{
													itemPriceForTax=orderItem.getAmount();
												}

						    					getTaxableAmount(orderItem.getAmount(),taxMultiMap_1.get(orderItem.getCategory()));
											   Double taxableAmount=	itemPriceForTax - ((itemPriceForTax * discp)/100);

												Double tax= (category_tax.getTaxRate()/100)*taxableAmount;

												tax_obj.setTaxId((int) category_tax.getTaxId());
												tax_obj.setTaxAmount(tax);


												InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,category_tax.getTaxRate());

												if(tax_map_list.get(tax_obj.getTaxId())!=null){
												 tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
												 tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    					}else{
						    								tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}
											 }
						    			}

							       }else
							      	{
						    			if (taxMultiMap_1.get(categoryForTax) != null
						    							&& taxMultiMap_1.get(categoryForTax).size() > 0) {// category wise tax
						    				System.out.println("In CATEGORY TAX ");

						    				for (TaxByMenuCategory category_tax : taxMultiMap_1.get(categoryForTax)) {

						    					 System.err.println("In CATEGORY TAX -> taxtype -> "+ category_tax.getTaxType());
												 PosSaleTax tax_obj=new PosSaleTax();

											   Double taxableAmount= orderSubItem.getAmount() - ((orderSubItem.getAmount() * discp)/100);

												Double tax= (category_tax.getTaxRate()/100)*taxableAmount;

												tax_obj.setTaxId((int) category_tax.getTaxId());
												tax_obj.setTaxAmount(tax);

												InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,category_tax.getTaxRate());

												if(tax_map_list.get(tax_obj.getTaxId())!=null){
												 tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
												 tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    					}else{
						    								tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}
												totalTax=totalTax+tax;
											 }
						    			}else{// pc wise tax
						    				System.out.println("IN PC TAX CONDITION 1");

						    				if(tax_category!=null && tax_category.size()>0){
						    					for (PosTax posTax : tax_category) {

						    						System.out.println("Applying PC tax to category "+categoryForTax+" taxtype -> "+ posTax.getTax_type());

						    						PosSaleTax tax_obj = new PosSaleTax();

						    						System.err.println( "Discount perc->" + discp);
						    						System.err.println( "tax values    ------->>>>  " +posTax.getTax_id() + " -> "+ posTax.getTax_type() + " -> "+ posTax.getTaxGroup())  ;

						    						Double taxableAmount = orderSubItem.getAmount()- ((orderSubItem.getAmount() * discp) / 100);

						    						Double tax = (posTax.getTax_value()/100)*taxableAmount;

						    						System.err.println( "tax -> " + tax);
						    						tax_obj.setTaxAmount(tax);
						    						tax_obj.setTaxId(posTax.getTax_id());

						    						InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
						    						tax_obj.getTaxAmount(),
						    						tax_obj.getTaxableGroupId(),
						    						taxableAmount,posTax.getTax_value());

						    						if(tax_map_list.get(tax_obj.getTaxId())!=null){
						    							tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
						    							tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}else{
						    							tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}

						    						if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
						    							inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value()/100)*itemPriceForTax;
						    						}else {
						    							totalTax=totalTax+tax;
						    						}
						    					}
						    				}
						    			}
						    			orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
						    	}
							 }catch (Exception e) {
								e.printStackTrace();
							}

						 }
			      }
			  }
		}

		System.err.println("TAX BLOCK START");

          	 // pos_taxs gets one entry per tax id, in HashMap order rather than the order the
          	 // taxes were applied.
          	 for (Integer key : tax_map_list.keySet()) {

          		 System.err.println(key);
          		 System.err.println(tax_map_list.get(key));
          		 System.err.println(tax_map_list.size());

          		 pos_taxs.add(tax_map_list.get(key));

          	 }

            System.err.println("TAX BLOCK ENDING");

            return totalTax;
	}

}
