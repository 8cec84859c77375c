/*
 * Declares storage operations for MappingGroupIDs records, including lookups by category and by
 * owning PrinterMapping; each method may throw a checked Exception.
 */
package com.solvaren.trusztel.domain;

import java.util.List;

public interface MappingGroupIdDao 
{

    void insert (MappingGroupIDs groupIDs) throws Exception;

    void delete (MappingGroupIDs groupIDs) throws  Exception;

    void deleteAll () throws  Exception;

    void update (MappingGroupIDs groupIDs) throws  Exception;

    List <MappingGroupIDs> findAllGroupIds () throws Exception;
 List<MappingGroupIDs> getIDbyCategory(String category) throws Exception;
 List<MappingGroupIDs> getGroupsByMapping(PrinterMapping mappingId) throws Exception;

 
 
}
